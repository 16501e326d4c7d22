package calnonex.android.customComponents;

public class APIConstantsBeforeLogin {

    public static final String SERVER = "https://";
    /**
     * These two start with the domain itself and have neither the scheme nor a %s placeholder.
     */
    public static final String MATERIAL_ICONS = (getCompDomain() + "css/material-icons.css");
    public static final String COMPANY_LOGIN_INFO = (getCompDomain() + "company-login-info");
    public static final String CONFIG_FILE = (SERVER + "%s" +  getCompDomain() + "js/config.js");
    public static final String GOOGLE_LOGIN = (SERVER + "%s" +  getCompDomain() + "google/validate-app-token?id_token=");
    public static final String LOGIN_URL = (SERVER + "%s" +  getCompDomain() + "auth/login?app=true");
    public static final String LOGIN_AD_URL = (SERVER + "%s" +  getCompDomain() + "sso/app/login");
    public static final String GET_SSO_DETAILS = (SERVER + "%s" +  getCompDomain() + "sso/client-credentials");
    public static final String GET_SSO_LOGIN = (SERVER + "%s" +  getCompDomain() + "sso/app/login");


    private static String getCompDomain() {
        return ".hrportal.example/";
    }
}
