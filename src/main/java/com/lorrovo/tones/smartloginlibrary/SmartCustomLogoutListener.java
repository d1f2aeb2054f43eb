/*
 * Lets callers plug in their own sign-out for a user, reporting a boolean.
 */
package com.lorrovo.tones.smartloginlibrary;

import com.lorrovo.tones.smartloginlibrary.users.SmartUser;

public interface SmartCustomLogoutListener {
    boolean customUserSignout(SmartUser smartUser);
}
