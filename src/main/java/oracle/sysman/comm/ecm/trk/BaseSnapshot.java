package oracle.sysman.comm.ecm.trk;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import oracle.sysman.emSDK.util.jdk.VersionUtil;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.apache.log4j.Category;

public class BaseSnapshot
  implements BaseSnapshotInterface, ObjectDescriptionBuilderInterface
{
  // Debugging
  private static final Category s_log = Category.getInstance(BaseSnapshot.class.getName());

  // XML tags

  public final static  String TAG                        = "SNAPSHOT";
  public final static  String TYPE                       = "SNAPSHOT_TYPE";
  public final static  String DISPLAY_TYPE               = "DISPLAY_TYPE";
  public final static  String TARGET_NAME                = "TARGET_NAME";
  public final static  String TARGET_TYPE                = "TARGET_TYPE";
  public final static  String GENERATED_BY_PRODUCT       = "GENERATED_BY_PRODUCT";
  public final static  String GENERATED_BY_VERSION       = "GENERATED_BY_VERSION";
  public final static  String DISPLAY_TARGET_NAME        = "SNAPSHOT_DISPLAY_TARGET_NAME";
  public final static  String DISPLAY_TARGET_TYPE        = "SNAPSHOT_DISPLAY_TARGET_TYPE";
  public final static  String ERROR_STREAM_MSG           = "SNAPSHOT_COLLECTION_ERROR_STREAM";
  public final static  String START_TIMESTAMP            = "SNAPSHOT_TIMESTAMP";
  public final static  String ELAPSED_TIME               = "ELAPSED_TIME";
  public final static  String DESCRIPTION                = "SNAPSHOT_DESCRIPTION";
  public final static  String COMPONENT                  = "SNAPSHOT_COMPONENT";
  public final static  String COMPONENT_COLLECTION_STATUS= "STATUS";
  public final static  String COMPONENT_TYPE             = "TYPE";
  public final static  String COMPONENT_AS_STRING        = "CONTENTS_AS_STRING";
  public final static  String MESSAGE                    = "SNAPSHOT_COMP_MESSAGE";
  public final static  String CONTENTS                   = "SNAPSHOT_COMP_CONTENTS";

  // Special constants

  public final static long    UNKNOWN_ELAPSED_TIME       = -1;   // constant for unknown elapsed time

  private final static int EXPECTED_COMPONENT_SIZE = 65536;       // size of string dedicated to write out XML for any component.

  // Source constants.

  public static final int UNKNOWN_SOURCE             = 0;
  public static final int FILE_IN_REPOSITORY_SOURCE  = 1;
  public static final int RECORDED_SOURCE            = 2;

  /**
   * Expected values are UNKNOWN_SOURCE, FILE_IN_REPOSITORY_SOURCE and RECORDED_SOURCE. setSource
   * does not check them.
   */
  protected               int                       m_source            = UNKNOWN_SOURCE;
  protected               String                    m_description       = null;
  protected               SnapshotTypeInterface     m_type              = null;
  protected               String                    m_targetName        = null;
  protected               String                    m_targetType        = null;
  protected               String                    m_timestamp         = null;
  protected               long                      m_elapsedTime       = UNKNOWN_ELAPSED_TIME;
  protected               String                    m_displayTargetName = null;
  protected               String                    m_displayTargetType = null;

  private            SnapshotComponentExporterInterface[]   m_components        = null;

  /**
   * Holds one entry per component, each COLLECTED, NOT_FOUND or COLLECTION_FAILED.
   */
  private            String[]                  m_componentStatuses = null;

  public final static String                  COLLECTED       = "COLLECTED";
  public final static String                  NOT_FOUND       = "NOT_FOUND";
  public final static String                  COLLECTION_FAILED    = "COLLECTION_FAILED";

  private            String[]                  m_collectionMessages = null;

  protected          String                       m_collectionErrorStreamMsg = null;

  protected         String                       m_generatedByProductName   = null;
  protected         String                       m_generatedByVersion       = null;

  // For buffering of output streams.
  private final static int                   BUFFER_SIZE         = 65536;

  //
  // CONSTRUCTORS
  //
  ///////////////////////////////////////////////////////////////////////////////////////
  protected BaseSnapshot()
  {
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  // Constructor.
  ///////////////////////////////////////////////////////////////////////////////////////
  public BaseSnapshot(SnapshotTypeInterface   type,
                      String                  targetName,
                      String                  targetType)
  {
    m_type              = type;
    m_targetName        = targetName;
    m_targetType        = targetType;

    // All three values are required. If the type lists no component types, statuses stay null
    // until setType or setComponentStatus creates them.
    if (m_type != null && m_targetName != null && m_targetType != null)
    {
      String int_names[] = m_type.getComponentTypes();
      if (int_names != null)
        initializeComponentStatuses(int_names.length);
    }
    else
      throw new IllegalArgumentException("Internal Error: Tried to initialize a snapshot with null type or target");
  }

  //
  // ACCESSORS
  //
  //////////////////////////////////////////////////////////////////////////////////////
  // This method returns the product name of the product that generated this
  // specific snapshot
  /////////////////////////////////////////////////////////////////////////////////////

  public String getGeneratedByProductName()
  {
    return m_generatedByProductName;
  }

  //////////////////////////////////////////////////////////////////////////////////////
  //This method returns the product version of the product that generated this
  //specific snapshot
  /////////////////////////////////////////////////////////////////////////////////////
  public String getGeneratedByVersion()
  {
    return m_generatedByVersion;
  }

  //////////////////////////////////////////////////////////////////////////////////////
  //This method sets the product name and version of the product that generated this
  //specific snapshot
  /////////////////////////////////////////////////////////////////////////////////////
  public void setGeneratedByProduct(String productName, String version)
  {
    m_generatedByProductName = productName;
    m_generatedByVersion = version;
  }
  ///////////////////////////////////////////////////////////////////////////////////
  // This method returns an integer which describes where the instance of this
  //snapshot is coming from. Values of this 'source' are described above.
  //////////////////////////////////////////////////////////////////////////////////
  public int getSource()
  {
    return m_source;
  }

  ///////////////////////////////////////////////////////////////////////////////////
  // This method sets the internal 'source' variable  according to what is passed in.
  ///////////////////////////////////////////////////////////////////////////////////
  public void setSource(int source)
  {
    m_source = source;
  }


  ///////////////////////////////////////////////////////////////////////////////////////
  //This method returns user-specified description of the snapshot, if any
  //null otherwise
  ///////////////////////////////////////////////////////////////////////////////////////
  public String getDescription()
  {
    return m_description;
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  //This method sets a new user-specified description for the snapshot.
  ///////////////////////////////////////////////////////////////////////////////////////
  public void setDescription(String description)
  {
    m_description = description;
  }


  ///////////////////////////////////////////////////////////////////////////////////
  //This method returns the type of snapshot.
  ///////////////////////////////////////////////////////////////////////////////////
  public SnapshotTypeInterface getType()
  {
    return m_type;
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  // This method sets the snapshot type
  ///////////////////////////////////////////////////////////////////////////////////////
  public void setType(SnapshotTypeInterface type)
  {
    m_type = type;
    // Statuses are created only once. Changing the type later keeps the existing array and its
    // length.
    if (m_componentStatuses == null && m_type != null)
    {
      String int_names[] = m_type.getComponentTypes();
      if (int_names != null)
        initializeComponentStatuses(int_names.length);
    }
  }

  /////////////////////////////////////////////////////////////////////////////////////////
  // This method gets the target name
  /////////////////////////////////////////////////////////////////////////////////////////
  public String getTargetName()
  {
    return m_targetName;
  }


  ///////////////////////////////////////////////////////////////////////////////////////
  // This method sets the m_targetName variable with a String representing the inputted
  // target name
  ///////////////////////////////////////////////////////////////////////////////////////
  public void setTargetName(String targetName)
  {
    m_targetName = targetName;
  }


  ///////////////////////////////////////////////////////////////////////////////////////
  // This method gets the internal target type
  ///////////////////////////////////////////////////////////////////////////////////////
  public String getTargetType()
  {
    return m_targetType;
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  //This method sets the internal target type
  ///////////////////////////////////////////////////////////////////////////////////////
  public void setTargetType(String targetType)
  {
    m_targetType = targetType;
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  // This method gets the display target name
  ///////////////////////////////////////////////////////////////////////////////////////
  public String getDisplayTargetName()
  {
    return m_displayTargetName;
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  //This method sets the display target name
  ///////////////////////////////////////////////////////////////////////////////////////
  public void setDisplayTargetName(String displayTargetName)
  {
    m_displayTargetName = displayTargetName;
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  // This method gets the display target type
  ///////////////////////////////////////////////////////////////////////////////////////
  public String getDisplayTargetType()
  {
    return m_displayTargetType;
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  //This method sets the display target type
  ///////////////////////////////////////////////////////////////////////////////////////
  public void setDisplayTargetType(String displayTargetType)
  {
    m_displayTargetType = displayTargetType;
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  public String getCollectionErrorStreamMsg()
  {
    return m_collectionErrorStreamMsg;
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  public void setCollectionErrorStreamMsg(String errorStreamMsg)
  {
    m_collectionErrorStreamMsg = errorStreamMsg;
  }

  /////////////////////////////////////////////////////////////////////////////////////////////////
  // Indicate access to the protected base components of the snapshot.
  /////////////////////////////////////////////////////////////////////////////////////////////////

  public SnapshotComponentExporterInterface[] getBaseComponents()
  {
    return m_components;
  } // getBaseComponents

  public SnapshotComponentExporterInterface getBaseComponent(int index)
  {
    // An unset component array is treated as an index out of range.
    if (m_components == null || index < 0 || index >= m_components.length)
      throw new IndexOutOfBoundsException("Internal Error: requested snapshot component does not exist.");
    else
      return m_components[index];
  } // getBaseComponent

  /////////////////////////////////////////////////////////////////////////////////////////////////
  // Array containing the base components of the generic snapshot.
  /////////////////////////////////////////////////////////////////////////////////////////////////

  public void setComponents(SnapshotComponentExporterInterface[] components)
  {
    m_components = components;
  }

  ////////////////////////////////////////////////////////////////////////
  // Function for retrieving, individually, a component's collection status
  ////////////////////////////////////////////////////////////////////////
  public String getComponentStatus(int index)
  {
    if (m_componentStatuses == null || index < 0 || index >= m_componentStatuses.length)
      throw new IndexOutOfBoundsException("Internal Error: requested snapshot component status that does not exist.");
    else
      return m_componentStatuses[index];
  }

  ////////////////////////////////////////////////////////////////////////
  // Function for setting, individually, a component's collection status
  ////////////////////////////////////////////////////////////////////////
  public void setComponentStatus(int index, String status)
  {
    if (m_components == null)
      throw new IllegalArgumentException("Internal Error: tried to set collection status of a snapshot component before components are added to the snapshot.");

    if (index < 0 || index > m_components.length - 1)
      throw new IndexOutOfBoundsException("Internal Error: invalid component index encountered when trying to set collection status for a snapshot component");

    // check that the status passed in is one of the available ones.
    if (!status.equals(COLLECTED) && !status.equals(NOT_FOUND) && !status.equals(COLLECTION_FAILED))
      status = NOT_FOUND;

    // The status array is sized from the components, and every entry not set explicitly reads as
    // NOT_FOUND.
    if (m_componentStatuses == null) // if we are trying to set a status before any are set, initialize the rest to NOT_FOUND
      initializeComponentStatuses(m_components.length);

    m_componentStatuses[index] = status;
  } // setComponentStatus

  ////////////////////////////////////////////////////////////////////////
  // Function for initializing component statuses
  ////////////////////////////////////////////////////////////////////////
  private void initializeComponentStatuses(int nbrComponents)
  {
    m_componentStatuses = new String[nbrComponents];

    for (int i = 0; i < nbrComponents; i++)
      m_componentStatuses[i] = NOT_FOUND;
  } //initializeComponentStatuses

  ////////////////////////////////////////////////////////////////////////
  // Function for retrieving collection message for a component
  ////////////////////////////////////////////////////////////////////////
  public String getCollectionMessage(int index)
  {
    // With no messages set, any index returns null, including an index out of range.
    if (m_collectionMessages == null)
      return null;
    else if (index < 0 || index >= m_collectionMessages.length)
      throw new IndexOutOfBoundsException("Internal Error: requested collection message for a non-existing snapshot component.");
    else
      return m_collectionMessages[index];
  } // getCollectionMessage

  ////////////////////////////////////////////////////////////////////////
  // Function for setting collection message for a component
  ////////////////////////////////////////////////////////////////////////
  public void setCollectionMessage(int index, String message)
  {
    if (m_components == null)
      throw new IllegalArgumentException("Internal Error: tried to set collection status of a snapshot component before components are added to the snapshot.");

    if (index < 0 || index > m_components.length - 1)
      throw new IndexOutOfBoundsException("Internal Error: invalid component index encountered when trying to set collection message for a snapshot component.");

    // Clearing a message when none were ever set allocates nothing. getCollectionMessage then
    // keeps returning null for every index.
    if (m_collectionMessages == null && message == null)
      return;
    else if (m_collectionMessages == null)
      m_collectionMessages = new String[m_components.length];

    m_collectionMessages[index] = message;
  } // setCollectionMessage

  //////////////////////////////////////////////////////////////////////////////////////////
  // Support for various time-related matters.
  //////////////////////////////////////////////////////////////////////////////////////////
  public String getTimestamp()
  {
    return m_timestamp;
  }

  public void setTimestamp(String timestamp)
  {
    m_timestamp = timestamp;
  }

  public long getElapsedTime()
  {
    return m_elapsedTime;
  }

  public void setElapsedTime(long elapsedTime)
  {
    m_elapsedTime = elapsedTime;
  }

  //////////////////////////////////////////////////////////////////////////////////////
  // Function for exporting the snapshot to a stream
  //////////////////////////////////////////////////////////////////////////////////////

  public void exportTo(PrintWriter writer) throws IOException
  {
    exportTo(writer, false);
  }

  public void exportTo(PrintWriter writer, boolean useEmdMain) throws IOException
  {
    try
    {
      // With no file name, printXML never opens a file, so a FileNotFoundException here is
      // unexpected and is reported as an internal error.
      printXML(new XmlPrintWriter(writer),null,useEmdMain);
    }
    catch (FileNotFoundException e)
    {
      throw new IllegalStateException ("Internal Error: export to PrintWriter has thrown FileNotFoundException: " + e);
    }
  }


  /////////////////////////////////////////////////////////////////////////////////////////////////
  // Function for exporting the snapshot to a file
  /////////////////////////////////////////////////////////////////////////////////////////////////

  public void exportTo(String fileName) throws FileNotFoundException,IOException
  {
    // This is checked here because printXML given neither a writer nor a file name silently writes
    // nothing.
    if (fileName == null) throw new FileNotFoundException("no filename found");
    
    printXML(null,fileName,false);
  }

  public void exportTo(String fileName, boolean useEmdMain) throws FileNotFoundException,IOException
  {
    if (fileName == null) throw new FileNotFoundException("no filename found");

    printXML(null,fileName,useEmdMain);
  }

  /////////////////////////////////////////////////////////////////////////////////////////////////
  // This function writes out the snapshot either to the given writer or, if a file name is
  // given, to that file.
  /////////////////////////////////////////////////////////////////////////////////////////////////

  private void printXML(XmlPrintWriter writer, String outputFileName, boolean useEmdMain) throws FileNotFoundException,IOException
  {
    // With neither a writer nor a file name, nothing is written and no error is raised.
    if (outputFileName == null && writer == null) // check for nothing to do
      return;

    String[] local_statuses, local_disp_statuses;
    String[] local_messages;

    // Basic setup
    local_statuses = (String[]) m_componentStatuses.clone();
    // This is the same array, not a second copy, so statuses changed by
    // changeComponentStatusToFail also show as the displayed status.
    local_disp_statuses = local_statuses;

    if (m_collectionMessages != null) // we have some messages set
      local_messages = (String[]) m_collectionMessages.clone();
    else
    {
      int length_of_blanks = local_statuses.length;
      local_messages = new String[length_of_blanks];
      for (int i=0; i < length_of_blanks; i++)
        local_messages[i] = null;
    }


    // write out the snapshot file from the beginning, until the end

    XmlPrintWriter compWriter = null;

    try
    {
      boolean redo = false;

      do
      {
        // do the conditional file-based setup

        if (outputFileName != null)
          writer = getXmlPrintWriterForFile(outputFileName);

        // Reset at the start of each pass, so only a failure in this pass forces another rewrite.
        redo = false;

        // Print out snapshot header

        printSnapshotHeader(writer, useEmdMain);

        // Print out snapshot's components

        int nbrComponents = m_components.length;
        // getTypeRegistry returns null in this class, so a subclass must override it before
        // exporting. Entries are matched to components by index.
        TypeInterface comp_types[] =
          getTypeRegistry().getSnapshotComponentExporterTypes(m_type);
        boolean exported_as_string = false;
        boolean printed_already = false;
        String  compString = null;
        String  disp_message = null;

        for (int i=0; i < nbrComponents; i++)
        {
          compString = null;
          disp_message = local_messages[i];

          printed_already = false; // reset component state
          if (local_statuses[i].equals(COLLECTED))
          {
            exported_as_string = m_components[i].printAsString();
            // Components that are not rendered as strings go straight into the file, with no
            // StringWriter buffer. With a caller's writer there is no file to rewrite after a
            // failure, so every component is buffered first and written only if it succeeds.
            printed_already = !exported_as_string && outputFileName != null;

            if (printed_already) // write the component directly to the file
            {
              writer.printIndent();
              writer.print ("<" + COMPONENT);
              writer.printAttr(COMPONENT_TYPE, comp_types[i].getInternalName()); // type is internal name
              writer.printAttr(COMPONENT_COLLECTION_STATUS, local_statuses[i]);  // status is as collected
              writer.println(">");
              try
              {
                writer.indentIn();

                printMessageForComponent(writer, local_messages[i]);

                writer.printIndent();
                writer.print ("<" + CONTENTS);
                writer.printAttr(COMPONENT_AS_STRING, "N");
                writer.println(">");
                writer.indentIn();
                m_components[i].printSnapshotComponent(writer);
                writer.indentOut();
                writer.printIndent();
                writer.println ("</" + CONTENTS + ">");

                writer.indentOut();
                writer.printIndent();
                writer.println("</"+COMPONENT+">");

              }
              catch (Throwable t)
              {
                  disp_message = changeComponentStatusToFail(i,comp_types, local_statuses, local_messages, t);

                  // close the stream so that the file gets rewritten from the start
                  try
                  {
                    writer.close();
                    redo = true;
                  }
                  catch (Throwable t1)
                  {
                    String errorMessage = "IO problem: Failed to close a stream in order to rewrite it for [ " +
                      shortObjectDescription() + " ]: " + t1.getMessage() + BaseTrackUtilities.getLineSeparator() + "Original problem for attempted rewrite: " + local_messages[i];

                    // log some more while we're ahead.
                    s_log.error("ECM: " + errorMessage + BaseTrackUtilities.getLineSeparator() + BaseTrackUtilities.getMessageAndStackTrace(t1));

                    throw new IllegalStateException(errorMessage);
                  }

                  // Reached only when writing to a file, since printed_already needs a file name.
                  // The continue moves on to the next component; the do-while then starts a new
                  // pass that reopens and truncates the file. In that pass the failed component is
                  // no longer COLLECTED, so it is written inline with its failure message. Each
                  // retry turns one more component into COLLECTION_FAILED, so there is at most one
                  // extra pass per component.
                  if (redo)
                    continue; // go on with the next component; the stream is reopened on the next pass
              }
            } // written already?
            else
            {
              StringWriter string_writer = null;
              try
              {
                // render the component into a string first
                string_writer = new StringWriter(EXPECTED_COMPONENT_SIZE);
                compWriter = new XmlPrintWriter(string_writer);

                // The three levels match the nesting the rendered text ends up in: inside
                // SNAPSHOT, SNAPSHOT_COMPONENT and SNAPSHOT_COMP_CONTENTS. This is the same depth
                // the direct-to-file branch reaches.
                if (!exported_as_string) // make sure the xml elements are indented.
                {
                  compWriter.indentIn();
                  compWriter.indentIn();
                  compWriter.indentIn();
                }

                m_components[i].printSnapshotComponent(compWriter);
                // PrintWriter-style writers record IO errors in a flag rather than throwing, so
                // the flag must be checked here. There is no Throwable to report in that case, so
                // null is passed.
                if (compWriter.checkError())
                {
                  disp_message = changeComponentStatusToFail(i,comp_types,local_statuses,local_messages,null); // output
                                                                                                         // stream is bogus.
                }
                else // go on
                {
                  compString = string_writer.toString();
                  disp_message = local_messages[i];
                }
              }
              catch (Throwable t)
              {
                disp_message = changeComponentStatusToFail(i,comp_types, local_statuses, local_messages, t);
                compString = null;
              } // end try-catch
              finally // consistent closing.
              {
              if (string_writer != null )
                try
                {
                  string_writer.close();
                }
                catch(Throwable t1)
                {
                  // swallowed exception.
                } // end catch

              if (compWriter != null )
                try
                {
                  compWriter.close();
                }
                catch(Throwable t1)
                {
                  // swallowed exception.
                } // end catch

              // Cleared so that later iterations never hold a writer that is already closed.
              compWriter = null;
              string_writer = null;
              } // end finally
            } // Was I exported separately to the file (as a file) ?
          } // if StatusOK
          else // not COLLECTED -- no contents, only the message
          {
            compString = null;
            disp_message = local_messages[i];
          }

          if (!printed_already) // write out inline/as CDATA in XML
          {
            // Snapshot component header
            printComponent(writer, i, comp_types, local_disp_statuses[i], exported_as_string, disp_message, compString);
          } // write inline
        } // end for

      } while (redo);


      // This undoes the indentIn left by printSnapshotHeader.
      writer.indentOut();
      writer.printIndent(); // try to sound pretty...
      writer.println ("</"+TAG+">");
      writer.flush();

      // This is the final error-flag check for everything written through the main writer,
      // including the header and inline components.
      if (writer.checkError()) // check for trouble one last time.
      {
        String errorMessage = "IO problems occurred during writing out [" + shortObjectDescription() + "]";

        s_log.error("ECM: " + errorMessage);

        throw new IOException(errorMessage);
      } // trouble.
    } //
    finally
    {
      // Only a writer this method opened for a file is closed. A PrintWriter supplied by the
      // caller stays open and is only flushed.
      if (outputFileName != null && writer  != null)
        try
        {
          writer.close();
        } // endtry
        catch(Throwable t1)
        {
           String errorMessage = "IO problem: Failed to close a stream for [ " +
            shortObjectDescription() + " ]: " + t1.getMessage();

            // log some more while we're ahead.
           s_log.error("ECM: " + errorMessage + BaseTrackUtilities.getLineSeparator() + BaseTrackUtilities.getMessageAndStackTrace(t1));

        } // endcatch

    } // endfinally
  } // printXML

  ////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Utility function for exporting to a file's contents
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public static XmlPrintWriter getXmlPrintWriterForFile(String outputFileName)
  throws FileNotFoundException,SecurityException
  {
    XmlPrintWriter writer = null;

    try
    {
    // FileOutputStream replaces any existing file content. Output is buffered in 65536-byte
    // blocks.
    writer = new XmlPrintWriter(new BufferedOutputStream(new FileOutputStream(new File(outputFileName)), BUFFER_SIZE));
    }
    catch (IOException ioe)
    {
      // Any IOException, including a failure to open the file, is reported as
      // FileNotFoundException carrying only the original message.
      throw new FileNotFoundException(ioe.getMessage());
    }

    return writer;
  } //getXmlPrintWriterForFile


  ////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Utility function for exporting component message
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////

  private void printMessageForComponent (XmlPrintWriter writer, String message)
  {
    if (message != null) // check if we have any message at all
    {
      writer.printIndent();
      writer.print("<" + MESSAGE +">");
      writer.printPCData(message);
      writer.println("</" + MESSAGE + ">");
    } // end if
  } //printMessageForComponent


  ////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Utility function for exporting component's contents inline
  ////////////////////////////////////////////////////////////////////////////////////////////////////////////

  private void printComponent (XmlPrintWriter   writer,
                               int              index,
                               TypeInterface[]  comp_types,
                               String           status,
                               boolean          exported_as_string,
                               String           message,
                               String           compString)
  {
      // In any case, print out the component element with its type and status
      writer.printIndent();
      writer.print ("<"+COMPONENT);
      writer.printAttr(COMPONENT_TYPE, comp_types[index].getInternalName());
      writer.printAttr(COMPONENT_COLLECTION_STATUS, status);

      // close element if no further information
      if (message == null && compString == null)
      {
        writer.println("/>");
      }
      else // further information left
      {
        // otherwise open element, indent and write out message and contents
        writer.println(">");
        writer.indentIn();

        printMessageForComponent (writer, message);

        // print out contents as CDATA or just as contents.

        if (compString != null)
        {
          writer.printIndent();
          writer.print ("<" + CONTENTS);
          // String contents are escaped as character data on the same line. Other contents are
          // already XML markup and are copied verbatim, indented in advance by the buffering step.
          if (exported_as_string)
          {
            writer.printAttr(COMPONENT_AS_STRING, "Y");
            writer.print(">");
            writer.printPCData(compString);
          }
          else
          {
            writer.printAttr(COMPONENT_AS_STRING, "N");
            writer.println(">");
            writer.print(compString);
            writer.printIndent(); // pretty separation
          }
          writer.println ("</" + CONTENTS + ">");
        }

        // write out closing element.

        writer.indentOut();
        writer.printIndent(); // pretty separation
        writer.println("</" + COMPONENT + ">");
      }
  } // printComponent

  //////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Utility function for changing a collection status to fail
  //////////////////////////////////////////////////////////////////////////////////////////////////////////

  private String changeComponentStatusToFail(int      comp_index,
                                             TypeInterface[]  comp_types,
                      String[] local_statuses,
                      String[] local_messages,
                      Throwable t)
  {
    // Only the caller's local copies are changed. The returned message becomes the text shown for
    // this component.
    local_statuses[comp_index] = COLLECTION_FAILED;

    local_messages[comp_index] = "Encountered problems during writing out component "
      + comp_types[comp_index].getExternalName()
      + " of snapshot [" + shortObjectDescription() + "]"
      + (t == null? "" : ": " + t.getMessage());

    // log some more while we're ahead.
    s_log.error("ECM: " + local_messages[comp_index] + BaseTrackUtilities.getLineSeparator() + BaseTrackUtilities.getMessageAndStackTrace(t));
    return local_messages[comp_index];
  } // changeComponentStatusToFail

  //////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Utility function for printing out this snapshot's header
  //////////////////////////////////////////////////////////////////////////////////////////////////////////

  private void printSnapshotHeader(XmlPrintWriter writer, boolean useEmdMain)
  {
    writer.printIndent();
    writer.print ("<"+TAG);
    writer.printAttr(TARGET_NAME,  m_targetName);
    writer.printAttr(TARGET_TYPE,  m_targetType);
    String generatedByProduct      = null;
    String generatedByVersion      = null;

    // The product and version written here come from VersionUtil for the selected application.
    // Values given to setGeneratedByProduct are not written. The version is written only together
    // with a product title.
    generatedByProduct = VersionUtil.getTitle(useEmdMain ? "oracle.sysman.emd.main" : "oracle.sysman.eml.app");
    generatedByVersion = VersionUtil.getVersion(useEmdMain ? "oracle.sysman.emd.main" : "oracle.sysman.eml.app");

    if (generatedByProduct != null)
    {
      writer.printAttr(GENERATED_BY_PRODUCT, generatedByProduct);
      if (generatedByVersion != null)
      {
        writer.printAttr(GENERATED_BY_VERSION, generatedByVersion);
      }
    }

   // When no elapsed time was set, UNKNOWN_ELAPSED_TIME is written, so the attribute reads -1.
   writer.printAttr(START_TIMESTAMP, m_timestamp);
   writer.printAttr(ELAPSED_TIME, m_elapsedTime);
    writer.println(">");
    // The indent level is left one deeper here. printXML undoes it after the last component.
    writer.indentIn();
    writer.printIndent();
    writer.print (  "<"+DISPLAY_TARGET_NAME+">");
    // The display elements are always written and are left empty when the value is null.
    if (m_displayTargetName != null)
      writer.printPCData(m_displayTargetName);
    writer.println(  "</"+DISPLAY_TARGET_NAME+">");
    writer.printIndent();
    writer.print(  "<"+DISPLAY_TARGET_TYPE+">");
    if (m_displayTargetType != null)
      writer.printPCData(m_displayTargetType);
    writer.println(  "</"+DISPLAY_TARGET_TYPE+">");
    writer.printIndent();
    writer.print(  "<"+DESCRIPTION+">");
    if (m_description != null)
      writer.printPCData(m_description);
    writer.println(  "</"+DESCRIPTION+">");
    writer.printIndent();
    writer.print(  "<"+TYPE);
    writer.printAttr("INTERNAL_NAME", m_type.getInternalName());
    // The TYPE element always carries version 1.
    writer.printAttr("VERSION", "1");
    writer.println("/>");

    // write out snapshot's  collection error stream msg if any.

    if (m_collectionErrorStreamMsg != null)
    {
      writer.printIndent();
      writer.print(  "<"+ERROR_STREAM_MSG+">");
      writer.printPCData(m_collectionErrorStreamMsg);
      writer.println(  "</"+ERROR_STREAM_MSG+">");
    }
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////////
  // Function for obtaining a short object description of the snapshot
  //////////////////////////////////////////////////////////////////////////////////////////////////////
  public String shortObjectDescription()
  {
    return shortObjectDescription(true);
  }

  /** When adding fields in subclasses, include them in the object description.
  */
  public String shortObjectDescription(boolean includeTimestamp)
  {
    // Example: type external name "X", display type "T", display name "n" and timestamp "ts" give
    // "Information of type X for T n at ts". Without a display name, the target name is used and
    // marked "(internal name)".
    StringBuffer shortObjectDescription = new StringBuffer("Information of");

    if (m_type != null && m_type.getExternalName() != null)
      shortObjectDescription.append(" type " + m_type.getExternalName());
    else // type not set
      shortObjectDescription.append(" (unknown type)");

    shortObjectDescription.append(" for");

    if (m_displayTargetType != null)
      shortObjectDescription.append(" " + m_displayTargetType);

    if (m_displayTargetName != null)
      shortObjectDescription.append(" " + m_displayTargetName);
    else if (m_targetName != null)
      shortObjectDescription.append(" " + m_targetName + " (internal name)");
      else
      shortObjectDescription.append(" (unknown target)");

   if (m_timestamp != null && includeTimestamp)
     shortObjectDescription.append(" at " + m_timestamp);

   return shortObjectDescription.toString();
  } // end shortObjectDescription

  public ArrayList objectDescriptionLists()
  {
    // This class lists no description entries and returns null.
    return null;
  }

  /**
  * Necessary, overridable way of dereferencing the type registry for this snapshot's type
  */

  protected BaseTypeRegistry getTypeRegistry()
  {
    return null;
  }

}
