/*
 * Hosts one applet in an AWT Frame by acting as both its stub and its context. The constructor
 * loads the class named by the first argument and reads the width and height from the next two
 * arguments. It reads name=value parameters from the rest, sets itself as stub, runs init and
 * start, then packs and shows the frame. Closing the window runs stop, destroy and dispose in that
 * order.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/* アプレットの実行環境（ブラウザや appletviewer の代わり）です。
   コマンドラインで指定したアプレットを生成し、AppletStub と AppletContext を与えて
   大きさを設定し、init() と start() を呼んでウィンドウに表示します。
   showStatus の文字列はアプレットの下の状態行に表示します。
   使い方: java AppletHost クラス名 幅 高さ [名前=値 ...] */
public class AppletHost extends Frame implements AppletStub, AppletContext {
  Applet applet;
  Label status = new Label(" ");
  Properties params = new Properties();
  Hashtable streams = new Hashtable();

  public AppletHost(String[] args) throws Exception {
    super(args[0]);
    applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    Dimension size = new Dimension(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
    for (int i = 3; i < args.length; i++) {
      // Names are lowercased so getParameter matches them in any case; an argument without "="
      // gives eq = -1 and substring throws, ending startup. Example: "Speed=5" is stored as speed
      // → 5.
      int eq = args[i].indexOf("=");
      params.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
    }
    // The stub must be set before init so the applet can already call getParameter and getCodeBase
    // inside init.
    applet.setStub(this);
    applet.setSize(size);
    // The preferred size is what pack() uses to size the frame around the applet and the status
    // label.
    applet.setPreferredSize(size);
    add(applet, BorderLayout.CENTER);
    add(status, BorderLayout.SOUTH);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        dispose();
      }
    });
    applet.init();
    applet.start();
    pack();
    setVisible(true);
  }

  public static void main(String[] args) throws Exception {
    new AppletHost(args);
  }

  // AppletStub
  public boolean isActive() { return true; }
  /**
   * Both bases are the working directory as a file: URL, so relative resources resolve against the
   * folder the host was started from.
   */
  public URL getDocumentBase() { return getCodeBase(); }
  public URL getCodeBase() {
    try {
      return new File(System.getProperty("user.dir")).toURI().toURL();
    } catch (MalformedURLException e) {
      return null;
    }
  }
  public String getParameter(String name) { return params.getProperty(name.toLowerCase()); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { applet.setSize(width, height); }

  // AppletContext
  public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  public Applet getApplet(String name) { return null; }
  public Enumeration getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
  public void showDocument(URL url) { }
  public void showDocument(URL url, String target) { }
  public void showStatus(String text) { status.setText(text); }
  public void setStream(String key, InputStream stream) { streams.put(key, stream); }
  public InputStream getStream(String key) { return (InputStream) streams.get(key); }
  public Iterator getStreamKeys() { return streams.keySet().iterator(); }
}
