package oracle.sysman.emd.fetchlets;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import oracle.sysman.util.jdk.URLUtil;

import org.junit.Test;

public class URLTimingPageParserTest
{
  static String urls(Vector objs)
  {
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < objs.size(); i++)
    {
      s.append(((URLTimingObject) objs.elementAt(i)).m_url).append(' ');
    }
    return s.toString().trim();
  }

  @Test
  public void queuesEachReferenceOnceRelativeToPageOrBase() throws Exception
  {
    URLTimingPage page = new URLTimingPage(URLUtil.getURL("http://127.0.0.1:1/dir/page.html"), -1, "n", 0, 0);
    new URLTimingPageParser(page).parse(
        "<img src=\"a.gif\"><IMG lowsrc='x.gif' SRC='/abs/b.gif'><img src=http://127.0.0.2:81/c.gif>"
        + "<img src=\"a.gif\"><input type=\"text\" src=\"no.gif\"><input TYPE=image src=\"btn.gif\">"
        + "<frame src=\"f.html\"><iframe src='f.html'><frame src=\"page.html\">"
        + "<base href=\"http://127.0.0.1:1/other/\"><body background=\"bg.gif\"><img src=\"a.gif\">");

    assertEquals("http://127.0.0.1:1/dir/a.gif http://127.0.0.1:1/abs/b.gif http://127.0.0.2:81/c.gif "
                 + "http://127.0.0.1:1/dir/btn.gif http://127.0.0.1:1/other/bg.gif http://127.0.0.1:1/other/a.gif",
                 urls(page.getImages()));
    assertEquals("http://127.0.0.1:1/dir/f.html", urls(page.getFrames()));
  }
}
