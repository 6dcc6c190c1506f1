/*
 * Starts the vertical-writing applets through AppletHost, paints each one into an off-screen image
 * on the event thread, and checks where the pixels that differ from the background fall. The test
 * keeps its current host in a field, so the @After method disposes whatever window is still open.
 * A test that starts a second applet disposes the first host by hand before it calls start again.
 * paint, ink and hasInk each repaint the applet from scratch, so they can be called in any order
 * and as often as needed.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

/* 縦書きアプレットを AppletHost で起動し、画面外の画像に描かせてインクの位置を調べる */
public class AppletsTest {
  /**
   * Holds only the host from the most recent start call, so close disposes only that host; any
   * earlier host has to be disposed by the test itself.
   */
  AppletHost host;

  @After
  public void close() {
    if (host != null) host.dispose();
  }

  /**
   * The tests pass the applet class name, the width, the height and then name=value parameters;
   * the started applet is returned so the caller can cast it to its class.
   */
  Applet start(String... args) throws Exception {
    host = new AppletHost(args);
    return host.applet;
  }

  // 窓の再描画と同じイベント・スレッドで描かせる（アプレットは描画中の添字をフィールドに持つ）
  static BufferedImage paint(Applet applet) throws Exception {
    // The image has the applet's own size, so every coordinate that ink and hasInk read lies
    // inside it.
    BufferedImage image = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
    EventQueue.invokeAndWait(() -> applet.paint(image.getGraphics()));
    return image;
  }

  // 背景色と違う画素をインクとして、その外接矩形を返す
  static Rectangle ink(Applet applet, Color back) throws Exception {
    BufferedImage image = paint(applet);
    Rectangle r = null;
    // Both loops start at 1, so row 0 and column 0 never count as ink; the method returns null
    // when no pixel differs from back.
    for (int y = 1; y < image.getHeight(); y++)
      for (int x = 1; x < image.getWidth(); x++)
        if (image.getRGB(x, y) != back.getRGB()) {
          if (r == null) r = new Rectangle(x, y, 1, 1);
          else r.add(x, y);
        }
    return r;
  }

  @Test
  public void tategaki1DrawsLinesAsColumnsFromRightToLeft() throws Exception {
    tategaki1 t = (tategaki1) start("tategaki1", "200", "200", "font=Dialog,0,20,0",
        "backcolor=#ffffff", "lord=あいう,/か,/");
    // 一行目（三文字）は右の列、二行目（一文字）はその左の列
    Rectangle right = new Rectangle(t.dwidth - t.width + t.w, 0, t.w, t.dheight);
    Rectangle left = new Rectangle(t.dwidth - t.width, 0, t.w, t.dheight);
    // A band at the height of the third character: only the three-character first line reaches it,
    // so ink there in the left column would mean the second line ran too long.
    Rectangle thirdRow = new Rectangle(0, 2 * t.h + 8, t.dwidth, t.h - 4);
    // A band at the height of the first character, where the one-character second line has to show
    // its ink in the left column.
    Rectangle firstRow = new Rectangle(0, 0, t.dwidth, t.h + 5);
    assertTrue(hasInk(t, right.intersection(thirdRow)));
    assertFalse(hasInk(t, left.intersection(thirdRow)));
    assertTrue(hasInk(t, left.intersection(firstRow)));
    // フラグ 0 では列の左側に何も描かない。フラグ 1 で情報行が出る
    Rectangle info = new Rectangle(1, 1, t.dwidth - t.width - 2, t.h);
    assertFalse(hasInk(t, info));
    host.dispose();
    // Same arguments except that the last font field is 1, so the same info rectangle is checked
    // against the flag-0 run.
    t = (tategaki1) start("tategaki1", "200", "200", "font=Dialog,0,20,1",
        "backcolor=#ffffff", "lord=あいう,/か,/");
    assertTrue(hasInk(t, info));
  }

  /**
   * Unlike ink, this compares against white rather than a parameter, so it only makes sense for
   * applets started with backcolor=#ffffff; it returns at the first differing pixel, and the area
   * must lie inside the image or getRGB throws.
   */
  static boolean hasInk(Applet applet, Rectangle area) throws Exception {
    BufferedImage image = paint(applet);
    for (int y = area.y; y < area.y + area.height; y++)
      for (int x = area.x; x < area.x + area.width; x++)
        if (image.getRGB(x, y) != Color.white.getRGB()) return true;
    return false;
  }

  @Test
  public void tategaki2DrawsOneVerticalLineAndItsBorder() throws Exception {
    Applet t = start("tategaki2", "60", "240", "font=Dialog,0,20,0,あいうえ", "backcolor=#efffff");
    Rectangle r = ink(t, new Color(0xefffff));
    // One column of four characters has to be more than three times as tall as it is wide.
    assertTrue(r.height > 3 * r.width);
    // With flag 0, column 0 at mid-height still has the background colour; with flag 1 the same
    // pixel is white, and that is how the border is detected.
    assertEquals(new Color(0xefffff).getRGB(), paint(t).getRGB(0, 120));
    host.dispose();
    t = start("tategaki2", "60", "240", "font=Dialog,0,20,1,あいうえ", "backcolor=#efffff");
    assertEquals(Color.white.getRGB(), paint(t).getRGB(0, 120));
  }

  @Test
  public void tategaki3DrawsTheSameTextInTighterSteps() throws Exception {
    // 両方とも 20 ポイントのまま収まる大きさにして、字の送りだけを比べる
    FontMetrics fm = new Canvas().getFontMetrics(new Font("Dialog", 0, 20));
    // The width allows three maximum advances and the height four line heights, each plus 10, so
    // both applets keep 20-point type and differ only in spacing; args[0] is set for each applet
    // in turn.
    String[] args = {"", "" + (3 * fm.getMaxAdvance() + 10), "" + (4 * fm.getHeight() + 10),
        "font=Dialog,0,20,0", "backcolor=#ffffff", "lord=あいうえ,/かきく,/さし,/"};
    args[0] = "tategaki1";
    Rectangle wide = ink(start(args), Color.white);
    host.dispose();
    args[0] = "tategaki3";
    Rectangle tight = ink(start(args), Color.white);
    assertTrue(tight + " " + wide, tight.width < wide.width && tight.height < wide.height);
    assertTrue(tight.height > 3 * 15);
  }

  @Test
  public void logo3IsVerticalWhenTallAndHorizontalWhenWide() throws Exception {
    // The same title is drawn in a 40x240 area and in a 300x40 area; the font parameter for the
    // wide case has no trailing flag field.
    Rectangle tall = ink(start("logo3", "40", "240", "font=Dialog,1,30,0,題名です", "backcolor=#ffffff"), Color.white);
    assertTrue(tall.height > 2 * tall.width);
    host.dispose();
    Rectangle wide = ink(start("logo3", "300", "40", "font=Dialog,1,30,題名です", "backcolor=#ffffff"), Color.white);
    assertTrue(wide.width > 2 * wide.height);
  }

  @Test
  public void everyAppletReadsColourNamesHexAndRgb() throws Exception {
    // setcolor is called by reflection on instances that are never started, and the declared
    // rgbcolor field is then read, so this check needs no host.
    Applet[] applets = {new tategaki1(), new tategaki2(), new tategaki3(), new logo3()};
    // Each pair is an input and the RGB it should produce; the unknown name "purple" is expected
    // to come out as c0c0c0.
    String[][] cases = {{"black", "000000"}, {"#ff0000", "ff0000"}, {"0,128,255", "0080ff"}, {"purple", "c0c0c0"}};
    for (Applet a : applets)
      for (String[] c : cases) {
        a.getClass().getMethod("setcolor", String.class).invoke(a, c[0]);
        Color got = (Color) a.getClass().getDeclaredField("rgbcolor").get(a);
        // Masking with 0xffffff drops the alpha byte that getRGB includes.
        assertEquals(a.getClass() + " " + c[0], Integer.parseInt(c[1], 16), got.getRGB() & 0xffffff);
      }
  }

  @Test
  public void aStyleThatIsNoNumberReachesTheStatusLine() throws Exception {
    // A word ("bold") in the style position is expected to put "No Style Number" on the host's
    // status label instead of failing.
    start("tategaki2", "60", "200", "font=Dialog,bold,20,0,あい");
    assertEquals("No Style Number", host.status.getText());
  }
}
