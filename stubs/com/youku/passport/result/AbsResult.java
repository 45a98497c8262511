// Stand-in for the Passport sign-in SDK: the base type of the results that its callbacks hand back.
package com.youku.passport.result;

public abstract class AbsResult {
}
