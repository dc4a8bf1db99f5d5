// Stand-in for the MARSDK channel SDK (not served by any registry): the role data that the game
// submits, kept in plain fields.
package com.mar.sdk;

public class UserExtraData {

	public int dataType, moneyNum, serverID;
	public long roleCreateTime, roleLevelUpTime;
	public String roleID, roleName, roleLevel, serverName;

	public void setDataType(int dataType) { this.dataType = dataType; }
	public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }
	public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
	public void setRoleID(String roleID) { this.roleID = roleID; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public void setRoleLevelUpTime(long roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; }
	public void setServerID(int serverID) { this.serverID = serverID; }
	public void setServerName(String serverName) { this.serverName = serverName; }
}
