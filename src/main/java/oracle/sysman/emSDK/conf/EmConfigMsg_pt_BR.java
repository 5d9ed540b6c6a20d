/*
 * Supplies Brazilian Portuguese text for the same configuration message keys, using
 * ListResourceBundle in the same way as the Korean bundle. The pt_BR suffix on the class name is
 * what lets ResourceBundle.getBundle pick it for a Locale with language pt and country BR. A
 * request for another Portuguese country, such as pt_PT, does not match this class, and lookup
 * moves along that locale's own fallback chain. Keys must stay spelled exactly as in the other
 * bundles, because callers look text up by key, and a misspelt key here would simply be absent.
 */
package oracle.sysman.emSDK.conf;

import java.util.ListResourceBundle;

/**
 * Brazilian Portuguese language translation for EM resource bundle
 */
public class EmConfigMsg_pt_BR extends ListResourceBundle {

  /**
   * Returns the static table itself. ListResourceBundle converts it into a map on the first
   * getString or getObject call, so the array is read once per loaded bundle instance, and later
   * lookups go through that map.
   */
  public Object[][] getContents() {
    // The same array instance is returned on every call.
    return contents;
  }

  /**
   * Each row pairs a key with its Portuguese text, and the {n} slots keep the argument positions
   * of that key. NO_END_TAG puts the tag in {0} and the file in {1}, so formatting it with
   * ("target", "a.xml") yields "Tag de encerramento de Xml : target não encontrada no arquivo
   * a.xml". No message contains a single quote, which in a MessageFormat pattern would open a
   * quoted section and hide the slots after it. USAGE is one string built from constant
   * concatenations, so it is joined at compile time and keeps its \n line breaks for terminal
   * display.
   */
  static final Object[][] contents = {
    {"USAGE",
    "Uso ::\n" + 
    "  emctl config console <fileloc> [<EM loc>]\n" + 
    "      onde <fileloc> contém entradas de configuração.\n" + 
    "  emctl config [agent] addtarget [-f|-force] <fileloc> [<EM loc>]\n" + 
    "      onde <fileloc> contém uma definição de alvo a adicionar. \n" + 
    "      e onde -f ou -force permite sobrescrever um alvo existente. \n" + 
    "      Se -f ou -force não foi especificado, os alvos existentes não podem ser sobrescritos.\n" + 
    "  emctl config [agent] addtargets [-f|-force] <fileloc> [<EM loc>]\n" + 
    "      onde <fileloc> contém uma definição de alvos a adicionar \n" + 
    "      e onde -f ou -force permite sobrescrever alvos existentes. \n" + 
    "      Se -f ou -force não for especificado, os alvos existentes não podem ser sobrescritos.\n" + 
    "  emctl config [agent] modifytarget <fileloc> [<EM loc>]\n" + 
    "      onde <fileloc> contém uma nova definição de alvo a modificar \n" + 
    "  emctl config [agent] deletetarget <type> <name> [<EM loc>]\n" + 
    "      onde <type>,<name> especifica o nome e tipo de alvo a deletar\n" + 
    "  emctl config [agent] listtargets  [<EM loc>]\n" + 
    "      lista todos os alvos presentes nos alvos.xml \n" + 
    "  emctl config [agent] listcentralagents [<EM loc>]\n" + 
    "      lista os agentes centrais associados a \n" + 
    "  emctl config [agent] addcentralagent <centralAgentHomePath> [<EM loc>]\n" + 
    "      associa esse home com um novo agente central \n" + 
    "  emctl config [agent] removecentralagent <centralAgentHomePath> [<EM loc>]\n" + 
    "      remove a associação desse home a um agente central \n" + 
    "  emctl config [agent] setcentralagents <centralAgent1> [<centralAgent2> ...]\n" + 
    "      define a lsita de agentes centrais associados a esse home \n" + 
    "  emctl config agent addTargetsToRepository <uploadFile> <update_on_dup (true | false)>\n" + 
    "      uploadFile contém definição para alvos\n" + 
    "      update_on_dup decide se atualiza alvos duplicados\n" + 
    "      Essa função é do agente central\n" + 
    "\n" + 
    "  <EM loc> é opcional e pode ser usada para operar em um outro Oracle Home. \n" + 
    "\n" + 
    "  Os comandos centralagent não se aplicam a um home do tipo somente para agente.\n"},

  { "NO_CONFIG_FILE" , "Não há arquivo de configuração da console em {0}"},
  { "NO_ADMIN_FILE" , "Nenhum arquivo iasadmin.properties em {0}"},
  { "NO_TGTS_FILE" , "Não há arquivo targets.xml em {0}"},
  { "NO_EMLOC" , "Não é possível determinar a localização do EM"},
  { "NO_TARGET" , "Não há elemento Alvo no arquivo : {0}"},
  { "TGT_PARSE_ERR" , "Erro de parse no alvo do arquivo {0} :: {1}"},
  { "TGT_SAVE_ERR" , "Erro ao salvar lista de alvos em {0} :: {1}"},
  { "DUP_TGT" , "O alvo [{0},{1}] já está presente em {2}"},
  { "TGT_ABSENT" , "O alvo[{0},{1}] não está presente em {2}"},
  { "PARSE_EX" , "Exceção ao analisar arquivo de alvos {0} \n {1}"},
  { "BAD_PLATFORM" , "Não é possível determinar a localização do EM : Plataforma desconhecida"},
  { "FILE_NOT_FOUND" , "Arquivo não encontrado : {0}"},
  { "FILE_NOT_WRITEABLE" , "Arquivo não gravável : {0}"},
  { "NO_END_TAG" , "Tag de encerramento de Xml : {0} não encontrada no arquivo {1}"},
  { "CMDEXEC_FAILED" , "Erro durante a execução do comando {0}.  {1}"},
  { "WAIT_INTERRUPT" , "Interrompido com erro {1} enquanto aguardava a conclusão do processo {0}"},
  { "INVALID_ENTRY" , "Entrada inválida {0} no arquivo {1}"},
  { "DUPLICATE_ENTRY" , "Entrada duplicada {0} no arquivo {1}"},
  { "CANNOT_RENAME_FILE" , "O arquivo não pode ser renomeado como {0}"},
  { "USING_BACKUP_FILE" , "Utilizando o conteúdo de {0} no lugar de {1} não encontrado."},
  { "NO_LOCK" , "Não foi possível adquirir um bloqueio no arquivo: {0}"},
  { "NO_UNLOCK" , "Não foi possível liberar o bloqueio no arquivo: {0}"},
  { "LOCK_TIMEOUT" , "O bloqueio no arquivo {0} não fica disponível após {1} ms."},
  { "NO_ORAHOME" , "Não é possível determinar o ORACLE_HOME. Defina a propriedade java {0} ou use {1} com a opção -jar."},
  { "BAD_ORAHOME" , "Tentou obter o ORACLE_HOME de {0}, mas: {1} não existe"},
  { "NO_ORAHOME_INJAR" , "Tentou, mas não pôde determinar ORACLE_HOME a partir de classpath."},
  { "NO_ACTIVE_ORAHOME" , "Não é possível encontrar o ORACLE_HOME ativo em {0}."},
  { "INVALID_XML_ENTRY" , "Entrada {0} XML inválida "},
  { "NO_CLASSPATH_FILE" , "Nenhum arquivo classpath.lst em {0}"},
  { "OUI_SESSION_INIT_FAILURE" , "Falha na inicialização da sessão do OUI: {0}"},
  { "INVALID_CENTRAL_AGENT_HOME" , "Home do Agente Central não é válido"},
  { "INVALID_EMD_PROPERTIES_FILE" , "O arquivo do agente emd.properties file é inválido"},
  { "FAIL_READ_TARGETS_FILE" , "Falha na leitura do arquivo xml alvo"},
  { "AGENT_SECURE_MODE_ERROR" , "A configuração do modo seguro do agente é inválida"},
  { "OMS_CONNECTION_FAILURE" , "Falha ao conectar ao OMS"},
  { "OMS_HANDSHAKE_FAILURE" , "Falha no handshake com o OMS. A versão do OMS é a {0}"},
  { "DUPLICATE_TARGET" , "Alvo duplicado: {0}"},
  { "TARGET_NOT_EXIST" , "Alvo não existe: {0}"},
  { "TARGETS_FILE_PARSING_ERROR" , "Erro de parse no arquivo xml dos alvos"},
  { "OMS_UPLOAD_FAILURE", "Falha de upload de alvo no OMS"},
  };
}
