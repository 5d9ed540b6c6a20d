/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here: the install record of a PATCHSET.
 */
package oracle.sysman.oii.oiii;

import org.w3c.dom.Element;

public class OiiiInstallPatchSetInvEntry extends OiiiInstallCompInvEntry
{
  OiiiInstallPatchSetInvEntry(Element el, int home)
  {
    super(el, home);
  }
}
