/*
 * Carries an error from native code as an integer code, a resolved ErrCode constant, a display
 * name and a detail message. ErrCode lays out its constants so that native codes start at -48 and
 * mostly rise by one per constant, reaching 0 at E_SUCCESS, with E_ENUM_COUNT holding 48.
 * getErrCodeFromInt and getIntegerErrCode convert between codes and constants through their
 * ordinals. Constructors that take only a code resolve the constant and use its name as the
 * display string.
 */
package com.samsung.auth;

public class LocaleFontException extends Exception {

    public static enum ErrCode {
        /**
         * The base value; every other code is written relative to it, so changing it shifts them
         * all.
         */
        E_ENUM_MIN(-48),
        E_APP_INFO_DETECT_RUNNING_GDB(E_ENUM_MIN.nativeErrCode + 1),
        E_SELF_VERIFY_FAILED(E_ENUM_MIN.nativeErrCode + 2),
        E_APP_AUTH_SECURE_TIME_INVALID(E_ENUM_MIN.nativeErrCode + 3),
        E_APP_INFO_PACKAGE_PATH_RETRIEVING_FAILED(E_ENUM_MIN.nativeErrCode + 4),
        E_APP_INFO_APP_NAME_RETRIEVING_FAILED(E_ENUM_MIN.nativeErrCode + 5),
        E_APP_INFO_VERSION_CODE_RETRIEVING_FAILED(E_ENUM_MIN.nativeErrCode + 6),
        E_APP_INFO_VERSION_NAME_RETRIEVING_FAILED(E_ENUM_MIN.nativeErrCode + 7),
        E_APP_INFO_PACKAGE_NAME_RETRIEVING_FAILED(E_ENUM_MIN.nativeErrCode + 8),
        E_APP_AUTH_MANAGER_ALREADY_INITIALIZED(E_ENUM_MIN.nativeErrCode + 9),
        E_APP_AUTH_MANAGER_NOT_INITIALIZED(E_ENUM_MIN.nativeErrCode + 10),
        E_TIME_ROLLBACK(E_ENUM_MIN.nativeErrCode + 11),
        E_APP_INFO_INVALID_DEX_LENGTH(E_ENUM_MIN.nativeErrCode + 12),
        E_APP_INFO_RES_SIG_NOT_MATCHED(E_ENUM_MIN.nativeErrCode + 13),
        E_APP_INFO_DEX_SIG_NOT_MATCHED(E_ENUM_MIN.nativeErrCode + 14),
        E_APP_INFO_VERSION_NAME_NOT_MATCHED(E_ENUM_MIN.nativeErrCode + 15),
        E_APP_INFO_VERSION_CODE_NOT_MATCHED(E_ENUM_MIN.nativeErrCode + 16),
        E_APP_INFO_PACKAGE_NOT_MATCHED(E_ENUM_MIN.nativeErrCode + 17),
        E_ZIP_FILE_OPEN_FAIL(E_ENUM_MIN.nativeErrCode + 18),
        E_ZIP_FILE_READ_GLOBAL_INFO_FAIL(E_ENUM_MIN.nativeErrCode + 19),
        E_ZIP_FILE_READ_ENTRY_INFO_FAIL(E_ENUM_MIN.nativeErrCode + 20),
        E_ZIP_FILE_OPEN_ENTRY_FAIL(E_ENUM_MIN.nativeErrCode + 21),
        E_ZIP_FILE_READ_ENTRY_FAIL(E_ENUM_MIN.nativeErrCode + 22),
        E_ZIP_FILE_READ_NEXT_ENTRY_FAIL(E_ENUM_MIN.nativeErrCode + 23),
        E_OUT_OF_MEMORY(E_ENUM_MIN.nativeErrCode + 24),
        E_APP_INFO_SIGN_VERIFICATION_FAILED(E_ENUM_MIN.nativeErrCode + 26),
        E_APP_INFO_FIELD_BODY_SIZE_NOT_MATCH(E_APP_INFO_SIGN_VERIFICATION_FAILED.nativeErrCode),
        E_TIME_INVALID_START_AND_END_ARE_SAME(E_ENUM_MIN.nativeErrCode + 27),
        E_TIME_INVALID_END_LESSER_THAN_START(E_ENUM_MIN.nativeErrCode + 28),
        E_TIME_EXPIRED(E_ENUM_MIN.nativeErrCode + 29),
        E_TIME_STARTDATE_NOT_STARTED(E_ENUM_MIN.nativeErrCode + 30),
        E_INVALID_ARG_SIZE(E_ENUM_MIN.nativeErrCode + 31),
        E_INVALID_ARG_NULL(E_ENUM_MIN.nativeErrCode + 32),
        E_INVALID_ARG(E_ENUM_MIN.nativeErrCode + 33),
        E_FILE_READ_FAIL(E_ENUM_MIN.nativeErrCode + 34),
        E_OVER_RANGE(E_ENUM_MIN.nativeErrCode + 35),
        E_NO_DATA(E_ENUM_MIN.nativeErrCode + 36),
        E_BUF_REALLOC_0(E_ENUM_MIN.nativeErrCode + 37),
        E_NOT_SAME(E_ENUM_MIN.nativeErrCode + 38),
        E_SIZE_NOT_SAME(E_ENUM_MIN.nativeErrCode + 39),
        E_APP_INFO_FIELD_SIZE_NOT_MATCH(E_ENUM_MIN.nativeErrCode + 40),
        E_APP_INFO_FORMAT_INVALID(E_ENUM_MIN.nativeErrCode + 41),
        E_FILE_OPEN_FAIL(E_ENUM_MIN.nativeErrCode + 42),
        E_FILE_WRITE_FAIL(E_ENUM_MIN.nativeErrCode + 43),
        E_PATH_LEN_OVERED_MAX(E_ENUM_MIN.nativeErrCode + 44),
        E_CORE_LOGIC_DECRYPTE_FAIL(E_ENUM_MIN.nativeErrCode + 45),
        E_CANT_FIND_METHOD(E_ENUM_MIN.nativeErrCode + 46),
        E_FAILURE(E_ENUM_MIN.nativeErrCode + 47),
        E_SUCCESS(E_ENUM_MIN.nativeErrCode + 48),
        /**
         * Negates the base, giving 48, which getErrCodeFromInt uses as its upper bound.
         */
        E_ENUM_COUNT(-E_ENUM_MIN.nativeErrCode);

        public final int nativeErrCode;

        ErrCode() {
            this.nativeErrCode = 1;
        }

        ErrCode(int nativeErrCode) {
            this.nativeErrCode = nativeErrCode;
        }

        /**
         * Adds 48 to the code to get an ordinal, then scans the constants for it; for example -47
         * gives ordinal 1, which is E_APP_INFO_DETECT_RUNNING_GDB. A code whose ordinal is above
         * 48 or below 0 matches nothing and yields E_ENUM_MIN.
         */
        public static ErrCode getErrCodeFromInt(int intErrCode) {
            ErrCode code = ErrCode.E_ENUM_MIN;
            ErrCode list[] = ErrCode.values();
            ErrCode ret = ErrCode.E_ENUM_MIN;
            int ordinal = intErrCode - ErrCode.E_ENUM_MIN.nativeErrCode;

            if( ordinal <= ErrCode.E_ENUM_COUNT.nativeErrCode ) {
                for( ErrCode ec : list ) {
                    if( ordinal == ec.ordinal() ) {
                        ret = ec;
                        break;
                    }
                }
            } else {
                ret = ErrCode.E_ENUM_MIN;
            }
            return ret;
        }

        /**
         * Returns -48 plus the ordinal, except that E_ENUM_COUNT returns its stored 48; the second
         * constant, for example, gives -47.
         */
        public static int getIntegerErrCode(ErrCode e) {
            int ret = ErrCode.E_ENUM_MIN.nativeErrCode;

            if( e.equals(ErrCode.E_ENUM_COUNT) ) {
                ret = ErrCode.E_ENUM_COUNT.nativeErrCode;
            } else {
                ret += e.ordinal();
            }

            return ret;
        }

        public int getIntegerErrCode() {
            return getIntegerErrCode(this);
        }
    };

    private static final long serialVersionUID = -2855562104862650869L;
    int nativeErrCode;
    /**
     * Resolved from nativeErrCode in the constructor; no setter changes it afterwards.
     */
    ErrCode errCode;
    String errStr;
    String errCause;

    /**
     * Formats errStr and errCause on two lines; a null cause prints as "null".
     */
    @Override
    public String getMessage() {
        return "Error " + errStr + " occured\nError detail msg: " + errCause;
    }

    /**
     * Uses the base code -48, the base constant's name and a fixed cause text.
     */
    public LocaleFontException() {
        this(ErrCode.E_ENUM_MIN.getIntegerErrCode(), ErrCode.E_ENUM_MIN.name(),
                "exception is uninitialized");
    }

    /**
     * Every public constructor passes through here. errCode is derived once from the code, and a
     * null errStr falls back to that constant's name.
     */
    private LocaleFontException(int nativeErrCode, String errStr, String errCause) {
        this.nativeErrCode = nativeErrCode;
        errCode = ErrCode.getErrCodeFromInt(nativeErrCode);

        this.errStr = (errStr != null) ? errStr : errCode.name();
        this.errCause = errCause;
    }

    public LocaleFontException(int nativeErrCode, String errCause) {
        this(nativeErrCode, null, errCause);
    }

    public LocaleFontException(int nativeErrCode) {
        this(nativeErrCode, null, null);
    }

    /**
     * Pairs a custom display string with the base code and leaves the cause null.
     */
    public LocaleFontException(String errStr) {
        this(ErrCode.E_ENUM_MIN.getIntegerErrCode(), errStr, null);
    }

    public int getErrCode() {
        return nativeErrCode;
    }

    /**
     * Updates only the integer code; errCode and errStr keep the values set at construction.
     */
    public void setErrCode(int nativeErrCode) {
        this.nativeErrCode = nativeErrCode;
    }

    public String getErrStr() {
        return errStr;
    }

    public void setErrStr(String errStr) {
        this.errStr = errStr;
    }

    public String getDetailedMsg() {
        return errCause;
    }

    public void setDetailedMsg(String errCause) {
        this.errCause = errCause;
    }
}
