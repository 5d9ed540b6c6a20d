/*
 * Supplies Korean text for a set of configuration messages through the standard ListResourceBundle
 * mechanism. ResourceBundle.getBundle selects this class when the requested locale is Korean,
 * calls getContents to fill a key-to-text map, and answers getString lookups from that map. Keys
 * are the same identifiers the other language bundles use, so a caller asking for NO_TGTS_FILE
 * receives the Korean wording. Keys not present here fall back to the parent bundle in the locale
 * chain.
 */
package oracle.sysman.emSDK.conf;

import java.util.ListResourceBundle;

/**
 * Korean language translation for EM resource bundle
 */
public class EmConfigMsg_ko extends ListResourceBundle {

  /**
   * Hands the shared static table to ListResourceBundle, which reads it lazily on the first lookup
   * rather than at construction. Each row must be a two-element array of a String key and a
   * non-null value, since the loader rejects null keys or values with a NullPointerException.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Rows are key/text pairs; if a key appeared twice, the later row would overwrite the earlier
   * one in the loaded map. The {n} markers are positional argument slots, so translations may
   * reorder them: TGT_ABSENT places {2} (the file) before the target pair {0},{1}, reading roughly
   * "in {2}, target [{0},{1}] is absent". USAGE is one multi-line string joined with + at compile
   * time, keeping its \n breaks for console output. The trailing comma after the last row is legal
   * Java.
   */
  static final Object[][] contents = {
    {"USAGE",
    "사용법 ::\n" +
    "  emctl config console <fileloc> [<EM loc>]\n" +
    "      <fileloc>에는 구성 항목이 포함됩니다.\n" +
    "  emctl config [agent] addtarget [-f|-force] <fileloc> [<EM loc>]\n" +
    "      <fileloc>에는 추가할 대상에 대한 정의가 포함되며 \n" +
    "      -f 또는 -force를 사용하여 기존 대상을 겹쳐 쓸 수 있습니다. \n" +
    "      -f 또는 -force가 지정되지 않은 경우 기존 대상을 겹쳐 쓸 수 없습니다.\n" +
    "  emctl config [agent] addtargets [-f|-force] <fileloc> [<EM loc>]\n" +
    "      <fileloc>에는 추가할 대상에 대한 정의가 포함되며 \n" +
    "      -f 또는 -force를 사용하여 기존 대상을 겹쳐 쓸 수 있습니다. \n" +
    "      -f 또는 -force가 지정되지 않은 경우 기존 대상을 겹쳐 쓸 수 없습니다.\n" +
    "  emctl config [agent] modifytarget <fileloc> [<EM loc>]\n" +
    "      <fileloc>에는 수정할 대상에 대한 새 정의가 포함됩니다. \n" +
    "  emctl config [agent] deletetarget <type> <name> [<EM loc>]\n" +
    "      <type>,<name>은 삭제할 대상 유형 및 이름을 지정합니다.\n" +
    "  emctl config [agent] listtargets  [<EM loc>]\n" +
    "      targets.xml에 있는 모든 대상을 나열합니다. \n" +
    "  emctl config [agent] listcentralagents [<EM loc>]\n" +
    "      이 홈과 연관된 중앙 에이전트를 나열합니다. \n" +
    "  emctl config [agent] addcentralagent <centralAgentHomePath> [<EM loc>]\n" +
    "      이 홈을 새로운 중앙 에이전트와 연관시킵니다. \n" +
    "  emctl config [agent] removecentralagent <centralAgentHomePath> [<EM loc>]\n" +
    "      이 홈과 중앙 에이전트의 연관을 제거합니다. \n" +
    "  emctl config [agent] setcentralagents <centralAgent1> [<centralAgent2> ...]\n" +
    "      이 홈과 연관된 중앙 에이전트의 목록을 설정합니다. \n" +
    "  emctl config agent addTargetsToRepository <uploadFile> <update_on_dup (true | false)>\n" +
    "      uploadFile에는 대상에 대한 정의가 포함됩니다.\n" +
    "      update_on_dup는 중복 대상을 갱신할지 결정합니다.\n" +
    "      이 함수는 중앙 에이전트용입니다.\n" +
    "\n" +
    "  <EM loc>은 선택 사항이며 다른 Oracle 홈에서 작동하는 데 사용될 수 있습니다. \n" +
    "\n" +
    "  centralagent 명령은 에이전트 전용 홈에 적용되지 않습니다.\n"},

    { "NO_CONFIG_FILE" , "{0}에 콘솔 구성 파일 없음"},
    { "NO_ADMIN_FILE" , "{0}에 iasadmin.properties 파일 없음"},
    { "NO_TGTS_FILE" , "{0}에 targets.xml 파일 없음"},
    { "NO_EMLOC" , "EM 위치를 확인할 수 없음"},
    { "NO_TARGET" , "다음 파일에 대상 요소 없음: {0}"},
    { "TGT_PARSE_ERR" , "파일 {0} :: {1}에서 대상의 구문을 분석하는 중 오류 발생"},
    { "TGT_SAVE_ERR" , "{0} :: {1}에 대상 목록을 저장하는 중 오류 발생"},
    { "DUP_TGT" , "대상[{0},{1}]이 {2}에 존재함"},
    { "TGT_ABSENT" , "{2}에 대상[{0},{1}]이 없음"},
    { "PARSE_EX" , "대상 파일 {0}의 구문을 분석하는 중 예외 사항 발생 \n {1}"},
    { "BAD_PLATFORM" , "EM 위치 확인 불가: 알 수 없는 플랫폼"},
    { "FILE_NOT_FOUND" , "다음 파일을 찾을 수 없음: {0}"},
    { "FILE_NOT_WRITEABLE" , "다음 파일에 쓸 수 없음: {0}"},
    { "NO_END_TAG" , "xml 종료 태그: {1} 파일에서 {0}을(를) 찾을 수 없음"},
    { "CMDEXEC_FAILED" , "{0} 명령을 실행하는 중 오류가 발생했습니다. {1}"},
    { "WAIT_INTERRUPT" , "{0} 프로세스가 완료되기를 기다리는 중 {1} 오류로 인해 중단됨"},
    { "INVALID_ENTRY" , "{1} 파일에 부적합한 항목 {0}"},
    { "DUPLICATE_ENTRY" , "{1} 파일에 중복된 항목 {0}"},
    { "CANNOT_RENAME_FILE" , "파일의 이름을 {0}(으)로 바꿀 수 없음"},
    { "USING_BACKUP_FILE" , "누락된 {1} 대신 {0}의 내용을 사용합니다."},
    { "NO_LOCK" , "다음 파일에 대한 잠금을 획득할 수 없음: {0}"},
    { "NO_UNLOCK" , "다음 파일에 대한 잠금을 해제할 수 없음: {0}"},
    { "LOCK_TIMEOUT" , "{1}밀리초 후에는 {0} 파일을 잠글 수 없습니다."},
    { "NO_ORAHOME" , "ORACLE_HOME을 확인할 수 없습니다. {0} java 속성을 설정하거나 {1}에 -jar 옵션을 사용하십시오."},
    { "BAD_ORAHOME" , "{0}에서 ORACLE_HOME 가져오기를 시도했지만 {1}이(가) 존재하지 않습니다."},
    { "NO_ORAHOME_INJAR" , "클래스 경로에서 ORACLE_HOME 확인을 시도했지만 확인할 수 없습니다."},
    { "NO_ACTIVE_ORAHOME" , "{0}에서 활성 ORACLE_HOME을 찾을 수 없습니다."},
    { "INVALID_XML_ENTRY" , "부적합한 XML 항목 {0}"},
    { "NO_CLASSPATH_FILE" , "{0}에 classpath.lst 파일 없음"},
    { "OUI_SESSION_INIT_FAILURE" , "OUI 세션 초기화 실패: {0}"},
    { "INVALID_CENTRAL_AGENT_HOME" , "중앙 에이전트 홈이 부적합합니다."},
    { "INVALID_EMD_PROPERTIES_FILE" , "에이전트 emd.properties 파일이 부적합합니다."},
    { "FAIL_READ_TARGETS_FILE" , "대상 xml 파일 읽기를 실패했습니다."},
    { "AGENT_SECURE_MODE_ERROR" , "에이전트 보안 모드 설정이 부적합합니다."},
    { "OMS_CONNECTION_FAILURE" , "OMS에 접속을 실패했습니다."},
    { "OMS_HANDSHAKE_FAILURE" , "OMS와의 핸드쉐이크를 실패했습니다. OMS 버전은 {0}입니다."},
    { "DUPLICATE_TARGET" , "중복 대상: {0}"},
    { "TARGET_NOT_EXIST" , "대상이 존재하지 않음: {0}"},
    { "TARGETS_FILE_PARSING_ERROR" , "대상 xml 파일 구문 분석 오류가 발생했습니다."},
    { "OMS_UPLOAD_FAILURE", "OMS에서 대상 업로드를 실패했습니다."},
  };
}
