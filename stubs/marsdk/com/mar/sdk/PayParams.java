// Stand-in for the MARSDK channel SDK (not served by any registry): the order that a pay call
// carries, kept in plain fields.
package com.mar.sdk;

public class PayParams {

	public int buyNum, coinNum, price, roleLevel;
	public String extension, productId, productName, productDesc, roleId, roleName, serverId, serverName, vip;

	public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
	public void setCoinNum(int coinNum) { this.coinNum = coinNum; }
	public void setExtension(String extension) { this.extension = extension; }
	public void setPrice(int price) { this.price = price; }
	public void setProductId(String productId) { this.productId = productId; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public void setVip(String vip) { this.vip = vip; }
}
