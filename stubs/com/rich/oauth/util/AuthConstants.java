// Stand-in for RichAuth's constants (com.rich.oauth, vendor AAR, not served).
package com.rich.oauth.util;

public class AuthConstants {
    /** With the terms unchecked, a login tap asks again in a second dialog. */
    public static final int AUTHUNCHECKWAY_SECONDAUTHDIALOG = 1;
}
