// Stand-in for the MARSDK channel SDK (not served by any registry): the token of a login.
package com.mar.sdk.verify;

public class UToken {
}
