/*
 * Re-exports Result's success, failure and cancel codes under the account SDK's names, so codes
 * reach the game without translation.
 */
package com.obvanix.pd.Callback;

import com.obvanix.sdk.channel.platform.core.result.Result;

/**
 * Result codes of the account SDK, the same values the game receives.
 */
public class ResultCode {
    public static final int RESULT_CODE_SUCCESS = Result.SUCCESS;
    public static final int RESULT_CODE_FAIL = Result.FAILED;
    public static final int RESULT_CODE_CANCEL = Result.CANCEL;
}
