package oracle.sysman.eml.sec;

public interface SecConstants
{
  /**
   * Milliseconds: 3 * 60 * 1000 = 180000, three minutes, passed to HTTPConnection.setTimeout in
   * OMSConnect.
   */
  public static final int DEFAULT_TIMEOUT = (3 * 60 * 1000);

  /**
   * ERROR_HEADER has a trailing hyphen and SUCCESS_HEADER has none, so prefix tests must use these
   * exact strings.
   */
  public static final String ERROR_HEADER =  "ERROR-";
  public static final String SUCCESS_HEADER = "SUCCESS";

  public static final String HOST_PARAM  = "host";      

  public static final String PROPERTY_DEBUG =  "debug";
  public static final String PROPERTY_FILE = "propertiesFile";
  public static final String EMDROOT = "emdRoot";

  public static final String WALLET_URL = "emdWalletSrcUrl";
  public static final String WALLET_DEST = "emdWalletDest";

  public static final String AGENT_URL = "EMD_URL";
  public static final String REPOSITORY_URL = "REPOSITORY_URL";
  public static final String LOCAL_TRUST_CERT_FILE = "emdRootCertLoc";
  public static final String INT_TRUST_CERT_FILE = "internetCertLoc";

  public static final String REP_PROXY_HOST = "REPOSITORY_PROXYHOST";
  public static final String REP_PROXY_PORT = "REPOSITORY_PROXYPORT";
  public static final String REP_PROXY_REALM = "REPOSITORY_PROXYREALM";

  public static final String REP_PROXY_USER = "REPOSITORY_PROXYUSER";
  public static final String REP_PROXY_PWD = "REPOSITORY_PROXYPWD";

  public static final String REP_PROXY_USER_OBF = "REPOSITORY_PROXYUSER_OBF";
  public static final String REP_PROXY_PWD_OBF = "REPOSITORY_PROXYPWD_OBF";

  public static final String AGENT_SEED_PROP = "agentSeed";
  public static final String ROOTKEY_DIR = "rootKeyDir";

  public static final String CONSOLE_MODE = "emConsoleMode";
  public static final String ROOT_PASSWORD = "rootPassword";
  public static final String CONSOLE_MODE_SA = "STANDALONE";
  /**
   * Holds the same string as PROP_SECURE_PORT, so either name reads the same property.
   */
  public static final String HTTPS_PORT = "oracle.sysman.emSDK.svlt.ConsoleServerHTTPSPort";

  public static final String CONN_PROPS_FILE = "/repoconn.ora";
  public static final String AGENT_KEY_PROP = "commKey";

  public static final String GEN_WALLET_SERVLET_NAME = "genwallet";
  public static final String GEN_WALLET_EXE_NAME = "genwallet.sh";
  public static final String GEN_WALLET_PL_NAME = "genwallet.pl";

  public static final String AGENT_SEED_PARAM = "agentseed";
  public static final String PORT_PARAM  = "port";      
  public static final String AGENT_AUTH_PARAM = "agentAuth";
  public static final String REQUEST_STATUS_PARAM = "reqstatus";
  public static final String IPW_PARAM = "pwdSelect";

  public static final String AUTHOK= "AUTHOK";
  public static final String AUTHERROR= "AUTHERROR";
  public static final String ERROR = "ERROR";      

  public static final String INIT = "init";
  public static final String AUTH = "auth";      
  public static final String OK   = "OK";

  public static final String WALLETS = "wallets";
  public static final String PERLBIN = "perl/bin";
  public static final String ENV_ORACLE_HOME = "ORACLE_HOME";


  public static final String REP_WRIT_ERR = "Repository Storage Error:";
  public static final String QUERY = "query";

  public static final String NON_SECURE_MODE = "-1";
  public static final String PROP_SECURE_PORT = "oracle.sysman.emSDK.svlt.ConsoleServerHTTPSPort";

  public static final String SERVELET_NAME  = "em";

  public static final String RSA = "RSA";
  public static final String DSA = "DSA";      
  public static final String REP_PROPERTIES = "repositoryPropertiesFile";
  public static final String REP              = "rep";

  public static final int STRENGTH = 512;

  /**
   * Prefix of a thin-driver JDBC URL; the host and database part follow the @.
   */
  public static final String JDBC_THIN = "jdbc:oracle:thin:@";
  public static final String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";

  public static final String CERT_B64 =  "b64certificate.txt";
  /**
   * PEM framing lines that enclose a Base64 certificate body.
   */
  public static final String CERT_START =  "-----BEGIN CERTIFICATE-----";
  public static final String CERT_END =  "-----END CERTIFICATE-----";

  /**
   * Anonymous PL/SQL blocks calling the EM_SEC package, where each ? is a positional bind
   * parameter: three values here, five for GET_IPW and SET_IPW, and one for GET_IPW_INFO, bound in
   * the order the procedure declares them.
   */
  public static final String SQL_AGENT_KEY_WRITE = "BEGIN EM_SEC.SET_AGENT_KEY(?,?,?); END;";
  public static final String SQL_CA_READ  = "BEGIN EM_SEC.GET_CA(?,?,?); END;";      
  public static final String SQL_IPW_READ = "BEGIN EM_SEC.GET_IPW(?,?,?,?,?); END;";      
  public static final String SQL_IPW_INFO_READ = "BEGIN EM_SEC.GET_IPW_INFO(?); END;";      
  public static final String SQL_IPW_WRITE = "BEGIN EM_SEC.SET_IPW(?,?,?,?,?); END;";
  /**
   * Returns a single row whose one column counts the rows in EM_IPW_INFO; zero means the table is
   * empty.
   */
  public static final String SQL_IPW_CHECK = "select count(*)" +
                                             " from EM_IPW_INFO";
  /**
   * One bind value, the PWD_IDX of the row to delete.
   */
  public static final String SQL_IPW_REMOVE = "delete from EM_IPW_INFO"
                                            + " where pwd_idx = ?";
  /**
   * Bind order is DESC_STR, PWD_TYPE, EXPIRE_DATE, then PWD_IDX for the WHERE clause; the
   * concatenated pieces carry the spaces needed between clauses, e.g. the one after EXPIRE_DATE =
   * ? before where.
   */
  public static final String SQL_IPW_UPDATE = "update EM_IPW_INFO"
                                            + " set DESC_STR = ?, "
                                            + "PWD_TYPE = ?, "
                                            + "EXPIRE_DATE = ? "
                                            + "where PWD_IDX = ?";

  public static final String CONSOLE_HOST  = "oracle.sysman.emSDK.svlt.ConsoleServerHost";
  public static final String CONSOLE_PORT  = "oracle.sysman.emSDK.svlt.ConsoleServerPort";

  /**
   * Two type strings; the text of NORMAL is persistent, not normal.
   */
  public static final String ONE_TIME = "one-time";
  public static final String NORMAL = "persistent";
  public static final String IMAGE_CONFIRM = "/images/confirmation.gif";

  public static final String PAGE_RPW_ADMIN  = "admin/rpw/rpwAdmin";
  public static final String PAGE_RPW_DELETE_CONFIRM  = "admin/rpw/rpwDeleteConfirm";
  public static final String PAGE_RPW_EDIT  = "admin/rpw/rpwEdit";
  public static final String PAGE_RPW_ADD  = "admin/rpw/rpwAdd";

}
