/*
 * Holds the string and number constants the app shares: request field names, endpoint templates
 * built on one internal base URL, preference keys, SMS command templates, service names and
 * integer task codes. URL, SMS and DMR templates carry placeholder tokens that must be swapped for
 * real values before use. DataPuller copies whatever taskCode it is given into a Message's arg1,
 * and because the task codes here are all different, one callback can tell results apart. The
 * nested enums map operator or biller codes to their field labels. Each enum has a lookup method
 * that falls back to a DEFAULT entry, except INSTANT_SERVICE_TYPE, whose lookup returns null.
 */
package com.prilanor.rocketagentapp.utils;

/**
 * Every member is static, so code reads these values through the class name and never needs an
 * instance.
 */
public class Constants {

    public static final String CLIENT_DOMAIN = "www.payportal.example";
    public static final long VAL_CLIENT_ID_ROCKET = 10275L;

    public static final String DUMMY_EMAIL = "";
    public static final String DUMMY_PWD = "";

    /**
     * KEY_ values are field names. Some share a value with keys further down: KEY_AMOUNT and
     * KEY_INSTANT_INTERNAL_AMOUNT are both "amount", so either one produces the same field.
     */
    public static final String KEY_DOMAIN = "domain";
    public static final String KEY_KEY = "key";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_MSISDN = "msisdn";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_AGENT_ID = "agent_id";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_AGENCY_NAME = "agency_name";
    public static final String KEY_PAN = "pan";
    public static final String KEY_OTP = "otp";
    public static final String KEY_OPCODE = "operator_code";
    public static final String KEY_CUSTOMER_NUMBER = "cust_no";
    public static final String KEY_CUSTOMER_ACC_NUMBER = "cust_acc";
    public static final String KEY_CUSTOMER_CA_NUMBER = "ca_no";
    public static final String KEY_CUST_ID = "custid";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_REQUEST_AMOUNT = "request_amount";
    public static final String KEY_LLC = "llc";
    public static final String KEY_STD_CODE = "std_code";
    public static final String KEY_NEW_PASSWORD = "new_password";
    public static final String KEY_PAYMENT_MODE = "payment_mode";
    public static final String KEY_REQUEST_DATE = "request_date";
    public static final String KEY_TRANSFER_TID = "transfer_tid";
    public static final String KEY_DEPOSIT_LOCATION = "deposit_location";
    public static final String KEY_RECEIVING_BANK_NAME = "receiving_bank_name";
    public static final String KEY_DD_CHEQUE_NO = "dd_cheque_no";
    public static final String KEY_DD_CHEQUE_DATE = "dd_cheque_date";
    public static final String KEY_DD_BANK_NAME = "dd_bank_name";
    public static final String KEY_REMARK = "remark";
    /**
     * The two ends of the recharge date range use the bare names "to" and "from". Any other field
     * named the same way would clash with them.
     */
    public static final String KEY_RECH_DATE_TO = "to";
    public static final String KEY_RECH_DATE_FROM = "from";
    public static final String KEY_RECH_TYPE = "rech_type";
    public static final String KEY_TO_AGENT = "toAgent";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_IRCTC_PURCHASE_TOKEN = "purchase_token";
    public static final String KEY_IRCTC_GOOGLE_PLAY = "from_google_play";

    // URL placeholders, substituted before a request is made
    public static final String KEY_REPLACE_USERNAME = "{user_name}";
    /**
     * The same {agent_id} token is built into most agent and DMR endpoints, so one String.replace
     * on a template swaps every occurrence in it. A template left unreplaced still contains the
     * literal braces.
     */
    public static final String KEY_REPLACE_AGENT_ID = "{agent_id}";
    public static final String KEY_REPLACE_EMAIL = "{email}";

    /**
     * The numeric code and MSG_UNKNOWN_ERROR form a pair for failures that have no more specific
     * code or message.
     */
    public static final int CODE_UNKNOWN_ERROR = 5;
    public static final String MSG_UNKNOWN_ERROR = "Unknown Error!";

    /**
     * PREFS_ values are keys inside the store named SHARED_PREF_NAME, used for cached login,
     * operator and recharge-history responses and for the remembered DMR customer.
     */
    public static final String SHARED_PREF_NAME = "rnp.agent.sharedprefs";
    public static final String PREFS_LOGIN_RESPONSE = "prefs.login.response";
    public static final String PREFS_OPERATOR_RESPONSE = "prefs.operator.response";
    public static final String PREFS_RECHARGE_HISTORY_RESPONSE = "prefs.recharge.history.response";
    public static final String PREFS_DMR_CUSTOMER_NAME = "prefs.dmr.customer.name";
    public static final String PREFS_DMR_CUSTOMER_MOBILE = "prefs.dmr.customer.mobile";

    public static final String URL_REGISTER = "https://payportal.example/register";
    /**
     * Every internal endpoint below is built from this base by concatenating literals, which makes
     * each one a compile-time constant. Changing this single value moves all of them. URL_REGISTER
     * is not built from it.
     */
    public static final String URL_RNPINT = "https://wsi.payportal.example/internal/v1";

    /**
     * Templates ending in "?" are ready for a query string: URL_GET_OPERATORS + "a=1" gives
     * .../operators?a=1. URL_AGENT_REG, URL_IRCTC_DONGLE_PREBOOK and the DMR URLs have no trailing
     * "?".
     */
    public static final String URL_AGENT_GET_BALANCE = URL_RNPINT + "/agent/" + KEY_REPLACE_AGENT_ID + "/balance?";
    public static final String URL_AGENT_REG = URL_RNPINT + "/agent";
    /**
     * This is the only endpoint keyed by {user_name}. The confirm step on the next line is keyed
     * by {agent_id}, so that id must already be known when it is built.
     */
    public static final String URL_AGENT_LOGIN = URL_RNPINT + "/agent/" + KEY_REPLACE_USERNAME + "/knock?";
    public static final String URL_AGENT_LOGIN_VERIFY = URL_RNPINT + "/agent/" + KEY_REPLACE_AGENT_ID + "/confirm?";
    public static final String URL_AGENT_REQUEST_PASSWORD = URL_RNPINT + "/agent/" + KEY_REPLACE_AGENT_ID + "/request/password?";
    public static final String URL_AGENT_REQUEST_BALANCE = URL_RNPINT + "/agent/" + KEY_REPLACE_AGENT_ID + "/request/balance?";
    public static final String URL_AGENT_TRANSFER_BALANCE = URL_RNPINT + "/agent/" + KEY_REPLACE_AGENT_ID + "/transferAmount?";
    public static final String URL_AGENT_GET_IRCTC_DONGLE_STATUS = URL_RNPINT + "/agent/" + KEY_REPLACE_AGENT_ID + "/railway/dongle/status?";
    public static final String URL_GET_OPERATORS = URL_RNPINT + "/operators?";
    public static final String URL_RECHARGE = URL_RNPINT + "/recharge?";
    public static final String URL_PAYMENT_REQUESTS = URL_RNPINT + "/payment?";
    public static final String URL_PAYMENT_LIST = URL_RNPINT + "/payment/list?";
    public static final String URL_PAYMENT_NEW = URL_RNPINT + "/payment/new?";
    public static final String URL_PAYMENT_VALIDATION = URL_RNPINT + "/payment/validate?";
    public static final String URL_IRCTC_DONGLE_PREBOOK = URL_RNPINT + "/railway/dongle/buy";

    public static final String NAME_DP_FILE = "Display_Pic.jpeg";
    public static final String NAME_ID_PROOF_FILE = "Id_Proof.jpeg";

    // OTHERS
    public static String[] ARRAY_PAYMENT_REQUEST_MODE = {"Cash Deposit", "Cheque/DD", "E-Transfer", "NEFT/RTGS"};

    // WEB SERVICE POST CALLBACK CODES
    public static final int kOperators = 121;
    public static final int kRecharge = 141;
    public static final int kRechargeHistory = 151;
    public static final int kDthConnList = 171;
    public static final int kDthConnNew = 181;
    public static final int kDthConnHistory = 191;
    public static final int kGetBalance = 161;

    public static final int kInsuranceList = 201;
    public static final int kInsuranceNew = 211;
    public static final int kInsuranceHistory = 221;

    public static final int kGasList = 241;
    public static final int kGasNew = 251;
    public static final int kElectricityList = 261;
    public static final int kElectricityNew = 271;
    public static final int kElectricityValidate = 281;
    public static final int kGasElexHistory = 291;

    public static final int kVerifyAgentLogin = 421;
    public static final int kBalanceRequest = 131;
    public static final int kChangePassword = 451;
    public static final int kBalanceTransfer = 441;

    public static final int kPrebookIrctc = 481;
    public static final int kPrebookIrctcStatus = 491;
    public static final int kNewUser = 501;

    public static final String VAL_INSTANT_RESP_SUCCESS = "TXN";

    public static final String PREFS_OFFLINE_OPERATORS = "prefs.offline.operators";
    public static final String PREFS_APP_INIT = "prefs.app.init";


    /**
     * Each angle-bracket token matches one SMS_REPLACE_ constant. Replacing them in turn with 98,
     * 12, 50 and 1234 gives "SEND PAY 98 12 50 1234".
     */
    public static final String SMS_PAY = "SEND PAY <number> <opcode> <amount> <pin>";
    public static final String SMS_GENERATE_PIN = "SEND PIN";
    public static final String SMS_GET_BALANCE = "SEND BALANCE";
    public static final String SMS_DEST = "5550100100";

    public static final String SERVICE_DTH_CONN = "dthConnection";
    public static final String SERVICE_RECHARGE_MOBILE = "mobile";
    public static final String SERVICE_RECHARGE_DTH = "dth";
    public static final String SERVICE_RECHARGE_LANDLINE = "landline";
    public static final String SERVICE_RECHARGE_POSTPAID = "postpaid";
    public static final String SERVICE_RECHARGE_DATA = "data";
    public static final String SERVICE_UTILITY_BILL = "utility";
    public static final String SERVICE_INSURANCE = "insurance";
    public static final String SERVICE_FLIGHTS = "flights";

    /**
     * SMS and DMR tokens use angle brackets, while URL tokens such as {agent_id} use braces. A
     * replacement written for one style will not match the other.
     */
    public static final String SMS_REPLACE_NUMBER = "<number>";
    public static final String SMS_REPLACE_OPCODE = "<opcode>";
    public static final String SMS_REPLACE_AMOUNT = "<amount>";
    public static final String SMS_REPLACE_PIN = "<pin>";

    /**
     * These keys are short generic names. "name" is also KEY_DMR_CUSTOMER_NAME and "pincode" is
     * also KEY_DMR_PINCODE, so these fields share a name.
     */
    public static final String KEY_INSTANT_INTERNAL_SERVICE_TYPE = "type";
    public static final String KEY_INSTANT_INTERNAL_SPNAME = "spname";
    public static final String KEY_INSTANT_INTERNAL_DOB = "dob";
    public static final String KEY_INSTANT_INTERNAL_DTH_ADDRESS = "address";
    public static final String KEY_INSTANT_INTERNAL_DTH_CUSTOMER_NAME = "name";
    public static final String KEY_INSTANT_INTERNAL_DTH_STB_NAME = "dthType";
    public static final String KEY_INSTANT_INTERNAL_DTH_PACKAGE_NAME = "packageName";
    public static final String KEY_INSTANT_INTERNAL_DTH_PACKAGE_DESC = "packageDesc";
    public static final String KEY_INSTANT_INTERNAL_DTH_PIN_CODE = "pincode";
    public static final String KEY_INSTANT_INTERNAL_DTH_PACKAGE_KEY = "packageKey";
    public static final String KEY_INSTANT_INTERNAL_AMOUNT = "amount";
    public static final String KEY_INSTANT_INTERNAL_GAS_BILL_GROUP_NUMBER = "billGroup";
    public static final String KEY_INSTANT_INTERNAL_ELEX_CITY = "city";
    public static final String KEY_INSTANT_INTERNAL_ELEX_PROCESSING_CYCLE = "procCycle";
    public static final String KEY_INSTANT_INTERNAL_ELEX_BILLING_UNIT = "billUnit";
    public static final String KEY_INSTANT_INTERNAL_ELEX_CYCLE_NUMBER = "cycleNumber";
    public static final String KEY_INSTANT_INTERNAL_ACCOUNT = "account";
    public static final String KEY_INSTANT_INTERNAL_SPKEY = "spkey";

    public static final String KEY_FORM_1 = "form_1";

    /**
     * Each constant keeps its matching string in type. GAS_ELEX joins two of them with a comma
     * into the single string "GAS,ELECTRICITY".
     */
    public static enum INSTANT_SERVICE_TYPE {

        DTH_CONNECTION("CONNECTION"),
        INSURANCE("INSURANCE"),
        ELECTRICITY("ELECTRICITY"),
        GAS("GAS"),
        GAS_ELEX("GAS,ELECTRICITY");

        INSTANT_SERVICE_TYPE(String type) {
            this.type = type;
        }

        public final String type;

        /**
         * Compares the argument for exact, case-sensitive equality against each type in turn.
         * "CONNECTION" gives DTH_CONNECTION, while "connection" or "ELECTRICITY,GAS" match
         * nothing. A null argument makes every equals call return false, so no exception is
         * thrown.
         */
        public static INSTANT_SERVICE_TYPE fromName(String type_string) {

            if (DTH_CONNECTION.type.equals(type_string)) {
                return DTH_CONNECTION;
            } else if (ELECTRICITY.type.equals(type_string)) {
                return ELECTRICITY;
            } else if (INSURANCE.type.equals(type_string)) {
                return INSURANCE;
            } else if (GAS.type.equals(type_string)) {
                return GAS;
            } else if (GAS_ELEX.type.equals(type_string)) {
                return GAS_ELEX;
            }

            // Unlike the other enum lookups, an unmatched or null argument yields null, so callers
            // must check the result before dereferencing it.
            return null;
        }
    }

    /**
     * Here desc holds the operator's display name, and optional1 and optional2 hold labels for
     * extra fields, or null where an operator has none. DEFAULT has neither label.
     */
    public static enum LANDLINE {

        BSNL(86, "BSNL", "Account Number", "LLI-LLC"),
        MTNL(33, "MTNL", "CA Number", null),
        DEFAULT(0, "-", null, null);

        LANDLINE(int code, String desc, String optional1, String optional2) {
            this.code = code;
            this.desc = desc;
            this.optional1 = optional1;
            this.optional2 = optional2;
        }

        public final int code;
        public final String desc;
        public final String optional1;
        public final String optional2;

        /**
         * Matching is done on the numeric code field: fromCode(86) gives BSNL and fromCode(33)
         * gives MTNL. Any other value, 0 included, gives DEFAULT, so the result is never null.
         */
        public static LANDLINE fromCode(int code) {

            if (BSNL.code == code) {
                return BSNL;
            } else if (MTNL.code == code) {
                return MTNL;
            }

            return DEFAULT;
        }
    }

    /**
     * type is the biller code, desc labels the main account field, and optional1 and optional2
     * label extra fields or are null. MDE is the only entry with both extra labels; REE and TPE
     * have one each.
     */
    public static enum ELECTRICITY {

        REE("REE", "Account Number", "Cycle Number", null),
        BRE("BRE", "Customer Number", null, null),
        BYE("BYE", "Customer Number", null, null),
        NDE("NDE", "Customer Number", null, null),
        ARE("ARE", "K Number", null, null),
        JRE("JRE", "K Number", null, null),
        DRE("DRE", "K Number", null, null),
        SAE("SAE", "Service Number", null, null),
        TPE("TPE", "Service Number", "City", null),
        DNE("DNE", "Service Connection Number", null, null),
        STE("STE", "Service Number", null, null),
        IPE("IPE", "", null, null),
        DHE("DHE", "Account Number", null, null),
        JUE("JUE", "Business Partner Number", null, null),
        MDE("MDE", "Consumer Number", "Billing Unit", "Processing Cycle"),
        CWE("CWE", "Consumer ID", null, null),
        CCE("CCE", "BP Number", null, null),
        TTE("TTE", "Consumer Account Number", null, null),
        DEFAULT("", "Consumer Number", null, null);

        ELECTRICITY(String type, String desc, String optional1, String optional2) {
            this.type = type;
            this.desc = desc;
            this.optional1 = optional1;
            this.optional2 = optional2;
        }

        public final String type;
        public final String desc;
        public final String optional1;
        public final String optional2;

        /**
         * Tests each code in declaration order with case-sensitive equals. "TPE" gives TPE, whose
         * labels are "Service Number" and "City". Lowercase, unknown or null input gives DEFAULT,
         * so a new biller needs both an enum constant and a branch here, or lookups for it fall
         * through to DEFAULT.
         */
        public static ELECTRICITY fromName(String type_string) {

            if (REE.type.equals(type_string)) {
                return REE;
            } else if (BRE.type.equals(type_string)) {
                return BRE;
            } else if (BYE.type.equals(type_string)) {
                return BYE;
            } else if (NDE.type.equals(type_string)) {
                return NDE;
            } else if (ARE.type.equals(type_string)) {
                return ARE;
            } else if (JRE.type.equals(type_string)) {
                return JRE;
            } else if (DRE.type.equals(type_string)) {
                return DRE;
            } else if (SAE.type.equals(type_string)) {
                return SAE;
            } else if (TPE.type.equals(type_string)) {
                return TPE;
            } else if (DNE.type.equals(type_string)) {
                return DNE;
            } else if (STE.type.equals(type_string)) {
                return STE;
            } else if (IPE.type.equals(type_string)) {
                return IPE;
            } else if (DHE.type.equals(type_string)) {
                return DHE;
            } else if (JUE.type.equals(type_string)) {
                return JUE;
            } else if (MDE.type.equals(type_string)) {
                return MDE;
            } else if (CWE.type.equals(type_string)) {
                return CWE;
            } else if (CCE.type.equals(type_string)) {
                return CCE;
            } else if (TTE.type.equals(type_string)) {
                return TTE;
            }

            return DEFAULT;
        }
    }

    /**
     * This enum has only one optional label, and MMG is the only entry that sets it.
     */
    public static enum GAS {

        MMG("MMG", "Account Number", "Bill Group Number"),
        IPG("IPG", "BP Number", null),
        GJG("GJG", "Customer Number", null),
        GSG("GSG", "Customer ID", null),
        ADG("ADG", "Customer ID", null),
        DEFAULT("", "Customer Number", null);

        GAS(String type, String desc, String optional1) {
            this.type = type;
            this.desc = desc;
            this.optional1 = optional1;
        }

        public final String type;
        public final String desc;
        public final String optional1;

        /**
         * "MMG" gives MMG with its "Bill Group Number" label. Any unlisted, lowercase or null code
         * gives DEFAULT, whose desc is "Customer Number", so the method never returns null. Adding
         * a gas biller also needs a branch here.
         */
        public static GAS fromName(String type_string) {

            if (MMG.type.equals(type_string)) {
                return MMG;
            } else if (IPG.type.equals(type_string)) {
                return IPG;
            } else if (GJG.type.equals(type_string)) {
                return GJG;
            } else if (GSG.type.equals(type_string)) {
                return GSG;
            } else if (ADG.type.equals(type_string)) {
                return ADG;
            }

            return DEFAULT;
        }
    }

    /*
     *      DMR
     */
    public static final String DMR_REPLACE_TRANS_ID = "<trans_id>";
    public static final String DMR_REPLACE_ACC_NO = "<acc_no>";
    public static final String DMR_REPLACE_PAYEE_ID = "<payee_id>";
    public static final String DMR_REPLACE_MOBILE = "<mobile_number>";
    public static final String DMR_REPLACE_OTP = "<otp>";

    public static final String URL_DMR_BANKS = URL_RNPINT + "/dmr/banks";
    public static final String DMR_REPLACE_BANK_CODE = "<bank_code>";
    /**
     * DMR_REPLACE_BANK_CODE must stay declared above this line, because a field initializer cannot
     * refer by simple name to a static field declared later in the class.
     */
    public static final String URL_DMR_BANK_DETAIL = URL_RNPINT + "/dmr/banks/" + DMR_REPLACE_BANK_CODE;
    public static final String URL_DMR_PAYEE = URL_RNPINT + "/dmr/" + KEY_REPLACE_AGENT_ID + "/payees";
    public static final String URL_DMR_ACC_INFO = URL_RNPINT + "/dmr/accounts/" + DMR_REPLACE_ACC_NO;
    public static final String URL_DMR_TRANSACTION = URL_RNPINT + "/dmr/txns";
    /**
     * This is the only DMR template ending in "/", so a path segment can be appended to it
     * directly after {agent_id} is replaced.
     */
    public static final String URL_DMR_CUSTOMER = URL_RNPINT + "/dmr/" + KEY_REPLACE_AGENT_ID + "/customers/";
    /**
     * This template needs two substitutions, {agent_id} and <mobile_number>. Leaving either one in
     * place sends the literal token in the path.
     */
    public static final String URL_DMR_CUSTOMER_KYC = URL_RNPINT + "/dmr/" + KEY_REPLACE_AGENT_ID + "/customers/" + DMR_REPLACE_MOBILE + "/kyc";
    public static final String URL_DMR_KYC = URL_RNPINT + "/dmr/" + KEY_REPLACE_AGENT_ID + "/kyc";
    /**
     * The refund template and the refund OTP template share the <trans_id> token and the same
     * prefix, differing only in the trailing /otp.
     */
    public static final String URL_DMR_REFUND = URL_RNPINT + "/dmr/" + DMR_REPLACE_TRANS_ID + "/refund";
    public static final String URL_DMR_REFUND_OTP = URL_RNPINT + "/dmr/" + DMR_REPLACE_TRANS_ID + "/refund/otp";

    /**
     * The DMR task codes continue the same numbering as the codes above, which is why none of them
     * collides with a non-DMR code.
     */
    public static final int kDmrBanksList = 331;
    public static final int kDmrBankDetails = 411;
    public static final int kDmrAccInfo = 341;
    public static final int kDmrTransHistory = 401;
    public static final int kDmrPayeeList = 351;
    public static final int kDmrPayeeAdd = 361;
    public static final int kDmrTransferInitiate = 381;
    public static final int kDmrRefundInitiate = 471;
    public static final int kDmrRefundOTP = 461;
    public static final int kCustomerAdd = 321;
    public static final int kCustomerVerify = 371;
    public static final int kCustomerStatus = 311;
    public static final int kAgentKYC = 301;
    public static final int kCustomerKyc = 431;


    public static final String KEY_DMR_TRANS_AMOUNT = "trans_amount";

    public static final String KEY_DMR_BANK_CODE = "bank_code";
    public static final String KEY_DMR_CLIENT_REF_ID = "client_ref_id";
    public static final String KEY_DMR_PAYEE = "payee";
    public static final String KEY_DMR_PINCODE = "pincode";
    /**
     * This has the same value, "name", as KEY_INSTANT_INTERNAL_DTH_CUSTOMER_NAME.
     */
    public static final String KEY_DMR_CUSTOMER_NAME = "name";
    public static final String KEY_DMR_STATE = "state";
    public static final String KEY_DMR_CUSTOMER_MOBILE = "mobile_number";
    /**
     * The file and file-name keys pair by suffix: file1 goes with filename1, and file2 goes with
     * filename2.
     */
    public static final String KEY_DMR_ID_FILE_1 = "file1";
    public static final String KEY_DMR_ID_FILE_2 = "file2";
    public static final String KEY_DMR_ID_FILE_NAME_1 = "filename1";
    public static final String KEY_DMR_ID_FILE_NAME_2 = "filename2";
    public static final String KEY_DMR_ID_CUSTOMER_PHOTO = "customer_photo";
    public static final String KEY_DMR_ID_CUSTOMER_PHOTO_NAME = "customer_photo_name";
    public static final String KEY_DMR_ID_PROOF = "id_proof";
    public static final String KEY_DMR_ID_TYPE = "id_type";

    public static final String KEY_DMR_IFSC = "ifsc";

    /**
     * This has the same value, "payment_mode", as KEY_PAYMENT_MODE.
     */
    public static final String KEY_DMR_PAYMENT_MODE = "payment_mode";
    public static final String KEY_DMR_UPDATE = "update_dmr";

    /**
     * The capital K sets this name apart from the other task codes, but its value, 231, still
     * follows the same distinct numbering.
     */
    public static final int KPaymentHistory = 231;
}
