/*
 * Exercises the editor from end to end through Trance's commands, its dialogs and its static
 * state, such as editor, desktop, kcode, linefeed, prop and savefilename. Every test starts from
 * one fresh untitled frame, but the single instance and its static settings carry over between
 * tests. For that reason a test that changes the tab size, wrapping or line numbers restores them
 * in finally. Files are written to the shared temp folder with explicit charsets. Commands that
 * show modal dialogs are issued with command or later and answered from the test thread with
 * answer, pick or click.
 */
import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.FutureTask;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/* Jエディタ1.2 の各機能を、起動したプログラムのメニューから試す */
public class TranceTest extends EditorHelper {

  @Before
  public void setUp() throws Exception {
    fresh();
  }

  /**
   * Writes text encoded in charset into dir, replacing any file of that name, and returns the
   * file.
   */
  File write(String name, String text, String charset) throws Exception {
    File f = new File(dir, name);
    Files.write(f.toPath(), text.getBytes(charset));
    return f;
  }

  @Test
  public void startShowsTheMainWindowWithItsSettings() throws Exception {
    // These are the settings the editor shows right after start, including those read from the
    // copied property file.
    assertEquals("Jエディタ1.2", Trance.frame.getTitle());
    assertEquals(7, Trance.frame.getJMenuBar().getMenuCount());
    assertEquals(1, Trance.desktop.getAllFrames().length);
    assertEquals("(無題)", title());
    assertEquals("テキスト編集モード", Trance.editmode.getText());
    assertEquals("Shift-JIS", Trance.kanjicode.getText());
    assertEquals("Shift-JIS", Trance.prop.getProperty("Charset"));   // property/Trance.propertie から
    assertEquals(4, Trance.editor.getTabSize());
  }

  @Test
  public void newFrameIsMarkedModifiedOnceWhenTyped() throws Exception {
    // Run with edt because 新規作製 opens no dialog; it adds a second frame to the one made by setUp.
    edt(() -> Trance.trance.command("新規作製"));
    assertEquals(2, Trance.desktop.getAllFrames().length);
    type("あ");
    type("い");
    // Two edits still append (更新) only once.
    assertEquals("(無題)(更新)", title());
    assertTrue(Trance.flag);
  }

  @Test
  public void openReadsEachKanjiCodeAndTurnsCrLfIntoLf() throws Exception {
    File sjis = write("sjis.txt", "日本語のテキスト\r\n二行目\r\n", "SJIS");
    command("開く");
    JFileChooser chooser = find(JFileChooser.class);
    assertFalse(chooser.getChoosableFileFilters()[1].accept(sjis));   // HTML文章
    // The upper-case name A.TXT is accepted, so the text filter does not depend on the case of the
    // extension.
    assertTrue(chooser.getChoosableFileFilters()[2].accept(new File(dir, "A.TXT")));   // テキスト文章
    pick(sjis);
    idle();
    assertEquals(1, Trance.desktop.getAllFrames().length);   // 無題の文書を使う
    assertEquals("日本語のテキスト\n二行目\n", text());
    assertEquals("Shift-JIS", Trance.kanjicode.getText());
    // linefeed records CR+LF even though the text now holds only \n.
    assertEquals("CR+LF", Trance.linefeed);

    // Each row gives the file name, the Java charset used to write it, the expected kcode and the
    // expected status text.
    String[][] cases = {{"euc.txt", "EUC-JP", "EUCJIS", "EUC-JP"}, {"jis.txt", "ISO-2022-JP", "JIS", "JIS"}};
    for (String[] c : cases) {
      File f = write(c[0], "漢字かな\n", c[1]);
      // Constructing OpenFile does the whole open; with no dialog it has finished by the time edt
      // returns.
      edt(() -> new OpenFile(f.getPath(), true));
      assertEquals("漢字かな\n", text());
      assertEquals(c[2], Trance.kcode);
      assertEquals(c[3], Trance.kanjicode.getText());
      assertEquals("LF", Trance.linefeed);
    }
    // The two extra files add two frames to the untitled one that the first open reused.
    assertEquals(3, Trance.desktop.getAllFrames().length);

    // 既に開いているファイルは尋ねる。「いいえ」ならその文書を選ぶだけ
    later(() -> new OpenFile(sjis.getPath(), true));
    assertTrue(answer(JOptionPane.NO_OPTION).contains("既に開いています"));
    idle();
    assertEquals(3, Trance.desktop.getAllFrames().length);
    // Answering no selects the already open document, which brings back its file name and
    // Shift-JIS.
    assertEquals(sjis.getPath(), Trance.savefilename);
    assertEquals("Shift-JIS", Trance.kanjicode.getText());

    // 答えずに閉じても中止と同じ。選ばれた文書はそのまま
    edt(() -> Trance.trance.command("新規作製"));
    type("残す");
    later(() -> new OpenFile(sjis.getPath(), true));
    // CLOSED_OPTION answers as if the dialog had been closed without a choice.
    answer(JOptionPane.CLOSED_OPTION);
    idle();
    assertEquals("残す", text());

    // 読めないもの（ここではフォルダ）はエラーを示すだけ
    FutureTask<Object> open = new FutureTask<>(() -> new OpenFile(dir.getPath(), true), null);
    later(open);
    answer(JOptionPane.OK_OPTION);
    answer(JOptionPane.OK_OPTION);
    open.get();
    assertEquals("残す", text());
    // Three frames from before plus the one made by 新規作製.
    assertEquals(4, Trance.desktop.getAllFrames().length);
  }

  @Test
  public void saveAsWritesTheChosenCodeAndLineFeed() throws Exception {
    type("一行\n二行\n");
    File out = new File(dir, "out.txt");
    // Removes any out.txt left in the shared folder, so the save has to take the save-as path.
    out.delete();
    command("上書き保存");   // まだファイルがないので名前を付けて保存
    saveAs("テキスト", "EUC-JP", "LF", out);
    idle();
    assertEquals("一行\n二行\n", new String(Files.readAllBytes(out.toPath()), "EUC-JP"));
    assertEquals(out.getPath(), title());
    // Saving as EUC-JP also switches kcode to EUCJIS.
    assertEquals("EUCJIS", Trance.kcode);

    // 上書き保存は同じコードで書き、(更新)を消す
    type("三行\n");
    // The document now has a file name, so 上書き保存 writes without a dialog and can run with edt.
    edt(() -> Trance.trance.command("上書き保存"));
    assertEquals("一行\n二行\n三行\n", new String(Files.readAllBytes(out.toPath()), "EUC-JP"));
    assertEquals(out.getPath(), title());

    // HTML4.0 はページに包み、Shift-JIS を SHIFT_JIS と宣言する。既存のファイルは尋ねる
    File htm = write("page.htm", "old", "SJIS");
    command("名前を付けて保存");
    saveAs("HTML4.0", "Shift-JIS", "CR+LF", htm);
    // The overwrite question appears after an existing file is picked; YES lets the save go on.
    assertTrue(answer(JOptionPane.YES_OPTION).contains("上書きしますか"));
    idle();
    String page = new String(Files.readAllBytes(htm.toPath()), "SJIS");
    assertTrue(page.contains("charset=SHIFT_JIS\""));
    assertTrue(page.contains("<DIV>\r\n三行\r\n</DIV>"));
    // The declared name is one that the JVM itself accepts.
    assertTrue(Charset.isSupported("SHIFT_JIS"));
  }

  /* SaveAs のファイル・ダイアログでファイル形式、文字セット、改行コードを選んで保存する */
  void saveAs(String filetype, String charset, String linefeed, File file) throws Exception {
    JFileChooser chooser = find(JFileChooser.class);
    // The charset and the line feed are columns 0 and 1 of the first table row inside the chooser,
    // and the file type is a combo box in its accessory.
    JTable table = search(chooser, JTable.class);
    JComboBox type = search(chooser.getAccessory(), JComboBox.class);
    edt(() -> {
      type.setSelectedItem(filetype);
      table.setValueAt(charset, 0, 0);
      table.setValueAt(linefeed, 0, 1);
    });
    pick(file);
  }

  @Test
  public void closingAModifiedDocumentAsksFirst() throws Exception {
    File kept = write("kept.txt", "元\n", "SJIS");
    edt(() -> new OpenFile(kept.getPath(), true));
    type("消したくない");
    command("閉じる");
    // CANCEL leaves the modified document open.
    assertTrue(answer(JOptionPane.CANCEL_OPTION).contains("変更されています"));
    idle();
    assertEquals(1, Trance.desktop.getAllFrames().length);
    command("閉じる");
    // NO closes the document without saving, which is why kept.txt still holds its first text
    // below.
    answer(JOptionPane.NO_OPTION);
    idle();
    assertEquals(0, Trance.desktop.getAllFrames().length);
    edt(() -> {   // 文書がなければ、文書に働く機能は何もしない
      Trance.trance.command("閉じる");
      Trance.trance.command("上書き保存");
    });
    assertEquals("元\n", new String(Files.readAllBytes(kept.toPath()), "SJIS"));

    // 全て閉じる: 中止すれば残りは閉じない
    edt(() -> Trance.trance.command("新規作製"));
    edt(() -> Trance.trance.command("新規作製"));
    type("変更");
    command("全て閉じる");
    answer(JOptionPane.CANCEL_OPTION);
    idle();
    // The unmodified frame stays open along with the modified one.
    assertEquals(2, Trance.desktop.getAllFrames().length);
  }

  @Test
  public void closeExitAsksThenStoresTheSettingsAndExits() throws Exception {
    type("変更");
    // stopped is cleared first, so the assertion shows that the cancel set it.
    Trance.stopped = false;
    command("全終了");
    answer(JOptionPane.CANCEL_OPTION);
    idle();
    assertTrue(Trance.stopped);
    assertEquals(1, Trance.desktop.getAllFrames().length);

    // Put straight into prop, so the test can check that exiting writes it to the property file.
    Trance.prop.put("Kensaku", "探す+");
    String[] exit = {null};
    // This manager allows everything except exit, which it turns into a SecurityException carrying
    // the status; finally removes it again.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(java.security.Permission p) { }
      public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try {
      later(() -> {
        try {
          // windowClosing is called directly with a null event.
          new TranceClosure(Trance.trance).windowClosing(null);
        } catch (SecurityException e) {
          exit[0] = e.getMessage();
        }
      });
      // NO answers the modified-document question, so exiting goes on without saving.
      answer(JOptionPane.NO_OPTION);
      idle();
    } finally {
      System.setSecurityManager(null);
    }
    assertEquals("exit 0", exit[0]);
    Properties stored = new Properties();
    // The settings are read back from the property folder inside the temp copy.
    stored.load(new FileInputStream(new File(dir, "property/Trance.propertie")));
    assertEquals("探す+", stored.getProperty("Kensaku"));
  }

  @Test
  public void historyListsNewestFirstAndDropsMissingFiles() throws Exception {
    File a = write("a.txt", "a\n", "SJIS"), b = write("b.txt", "b\n", "SJIS");
    edt(() -> new OpenFile(a.getPath(), true));
    edt(() -> new OpenFile(b.getPath(), true));
    // The most recently opened file comes first in the history menu and in History0.
    assertEquals(b.getPath(), Trance.trance.historymenu.getItem(0).getText());
    assertEquals(a.getPath(), Trance.trance.historymenu.getItem(1).getText());
    assertEquals(b.getPath(), Trance.prop.getProperty("History0"));
    a.delete();
    JMenuItem item = Trance.trance.historymenu.getItem(1);
    // Queued with later because the click shows a message dialog.
    later(item::doClick);
    assertEquals("ファイルが見つかりません。", answer(JOptionPane.OK_OPTION));
    idle();
    assertFalse(Trance.trance.history.contains(a.getPath()));
    // Once the missing file is dropped, History1 no longer holds its path.
    assertNotEquals(a.getPath(), Trance.prop.getProperty("History1"));
  }

  @Test
  public void editCommandsAndTheirEnabling() throws Exception {
    type("abcdef");
    // With an empty selection, cut is disabled.
    edt(() -> Trance.editor.select(0, 0));
    assertFalse(Trance.trance.pcut.isEnabled());
    edt(() -> Trance.editor.select(0, 3));
    assertTrue(Trance.trance.pcut.isEnabled() && Trance.trance.pdel.isEnabled());
    // Cutting "abc" leaves "def" with nothing selected, so copy is disabled.
    edt(() -> Trance.trance.command("切り抜き"));
    assertEquals("def", text());
    assertFalse(Trance.trance.pcopy.isEnabled());
    // The paste goes to the end of the text because of the jump.
    edt(() -> Trance.trance.command("文書末へジャンプ"));
    edt(() -> Trance.trance.command("張り付け"));
    assertEquals("defabc", text());
    edt(() -> Trance.trance.command("取り消し"));
    assertEquals("def", text());
    edt(() -> Trance.trance.command("やり直し"));
    assertEquals("defabc", text());
    edt(() -> Trance.trance.command("すべてを選択"));
    edt(() -> Trance.trance.command("複写"));
    // Selecting all, copying and then deleting the selection empties the text.
    edt(() -> Trance.trance.command("選択部分の削除"));
    assertEquals("", text());
  }

  @Test
  public void findAndReplace() throws Exception {
    type("猫と犬と猫");
    edt(() -> Trance.editor.setCaretPosition(0));
    command("置換");
    java.util.List<JTextField> fields = new java.util.ArrayList<>();
    // The dialog's text fields are collected in tree order; the first is the search string and the
    // second the replacement.
    collect(dialog("置換"), fields);
    JTextField input = fields.get(0), port = fields.get(1);
    edt(() -> input.setText("猫"));
    click("置換", "次を検索");
    assertEquals("猫", get(() -> Trance.editor.getSelectedText()));
    assertEquals(Integer.valueOf(0), get(() -> Trance.editor.getSelectionStart()));
    edt(() -> port.setText("鳥"));
    click("置換", "全て置換");
    // Both 猫 are replaced, and the message reports the count.
    assertTrue(answer(JOptionPane.OK_OPTION).contains("2個所置換しました"));
    assertEquals("鳥と犬と鳥", text());
    edt(() -> {
      input.setText("象");
      // The caret goes back to the start so the search covers the whole text.
      Trance.editor.setCaretPosition(0);
    });
    click("置換", "次を検索");
    assertEquals("指定の文字列は見当たりません", answer(JOptionPane.OK_OPTION));
    // The button label has spaces inside it.
    click("置換", "閉 じ る");
    // After closing, the search and replace strings are stored in prop, each followed by +.
    assertTrue(Trance.prop.getProperty("Kensaku").startsWith("猫+"));
    assertEquals("鳥+", Trance.prop.getProperty("Tikan"));
  }

  static void collect(java.awt.Component c, java.util.List<JTextField> all) {
    // Text fields that are the editors of combo boxes are skipped.
    if (c instanceof JTextField && !(c.getParent() instanceof JComboBox)) all.add((JTextField) c);
    if (c instanceof java.awt.Container)
      for (java.awt.Component child : ((java.awt.Container) c).getComponents()) collect(child, all);
  }

  @Test
  public void jumpsAndBackToTheCaretBefore() throws Exception {
    type("abc\ndef");
    edt(() -> Trance.editor.setCaretPosition(2));
    edt(() -> Trance.trance.command("文書頭へジャンプ"));
    assertEquals(Integer.valueOf(0), get(() -> Trance.editor.getCaretPosition()));
    // The jump to the start recorded caret 2, and this command returns to it.
    edt(() -> Trance.trance.command("前のカーソル位置"));
    assertEquals(Integer.valueOf(2), get(() -> Trance.editor.getCaretPosition()));
    edt(() -> Trance.trance.command("文書末へジャンプ"));
    // 7 is the length of "abc\ndef".
    assertEquals(Integer.valueOf(7), get(() -> Trance.editor.getCaretPosition()));
    edt(() -> Trance.trance.command("前のカーソル位置"));
    assertEquals(Integer.valueOf(2), get(() -> Trance.editor.getCaretPosition()));
  }

  @Test
  public void windowMenuArrangesAndSwitchesFrames() throws Exception {
    File euc = write("window.txt", "漢字\n", "EUC-JP");
    edt(() -> new OpenFile(euc.getPath(), true));
    edt(() -> Trance.trance.command("新規作製"));
    edt(() -> Trance.trance.command("新規作製"));
    // The new frames show Shift-JIS again even though the EUC-JP file is still open.
    assertEquals("Shift-JIS", Trance.kanjicode.getText());
    JInternalFrame[] frames = Trance.desktop.getAllFrames();
    edt(() -> Trance.trance.command("縦に並べる"));
    for (int i = 0; i < 3; i++) {
      assertEquals(Trance.desktop.getWidth(), frames[i].getWidth());
      // Tiled frames take the full desktop width, and frame i starts at i/3 of its height.
      assertEquals(i * Trance.desktop.getHeight() / 3, frames[i].getY());
    }
    edt(() -> Trance.trance.command("重ねて並べる"));
    assertEquals(48, frames[0].getX());
    assertEquals(0, frames[2].getY());
    edt(() -> Trance.trance.command("全部アイコン化"));
    for (JInternalFrame f : frames) assertTrue(f.isIcon());

    JMenuItem entry = null;
    // With three frames the menu holds seven items, and the entries from index 4 on are searched
    // for the file's path.
    for (int i = 4; i < Trance.trance.windowmenu.getItemCount(); i++)
      if (Trance.trance.windowmenu.getItem(i).getText().equals(euc.getPath())) entry = Trance.trance.windowmenu.getItem(i);
    assertEquals(7, Trance.trance.windowmenu.getItemCount());
    JMenuItem item = entry;
    // Choosing the entry selects that frame, brings back its file name, kanji code and status, and
    // restores it from an icon.
    edt(item::doClick);
    assertEquals(euc.getPath(), Trance.savefilename);
    assertEquals("漢字\n", text());
    assertEquals("EUCJIS", Trance.kcode);
    assertEquals("EUC-JP", Trance.kanjicode.getText());
    assertFalse(Trance.desktop.getSelectedFrame().isIcon());
  }

  @Test
  public void setFontAppliesAndStoresTheSettings() throws Exception {
    type("一\n二\n三");
    // Queued with later because SetFont shows the modal dialog titled 設定.
    later(() -> new SetFont());
    java.awt.Window d = dialog("設定");
    edt(() -> {
      // The dialog's first combo box is set to "8", which the test then reads as the tab size.
      search(d, JComboBox.class).setSelectedItem("8");
      for (String label : new String[] {"ラインラップ", "行番号を表示"}) ((JCheckBox) button(d, label)).setSelected(true);
    });
    // 設定 applies the choices, and 終了 closes the dialog.
    click("設定", "設定");
    click("設定", "終了");
    idle();
    try {
      assertEquals(8, Trance.editor.getTabSize());
      assertTrue(Trance.editor.getLineWrap());
      edt(() -> Trance.trance.command("取り消し"));   // 設定で戻した文章は取り消さない
      assertEquals("一\n二\n三", text());
      assertEquals("(無題)(更新)", title());
      // rowcount lists one number per line and grows as lines are typed.
      assertEquals("1\n2\n3", Trance.rowcount.getText());
      type("\n四");
      assertEquals("1\n2\n3\n4", Trance.rowcount.getText());
      assertEquals("true", Trance.prop.getProperty("Linenumber"));
      assertEquals("8", Trance.prop.getProperty("Tabsize"));
    } finally {
      // The static settings are put back, so documents in later tests start with tab size 4 and no
      // wrapping or line numbers.
      Trance.linenumber = Trance.linewrap = false;
      Trance.tabsize = 4;
    }
  }

  @Test
  public void pageStyleIsStoredAndPagePainterPaginates() throws Exception {
    // Queued with later because PageStyle shows the modal ページ設定 dialog.
    later(() -> new PageStyle(false));
    java.util.List<JTextField> fields = new java.util.ArrayList<>();
    collect(dialog("ページ設定"), fields);
    // The first text field is the one that ends up stored as Leftmargin.
    edt(() -> fields.get(0).setText("30"));
    click("ページ設定", "OK");
    Properties stored = new Properties();
    stored.load(new FileInputStream(new File(dir, "property/Print.propertie")));
    assertEquals("30", stored.getProperty("Leftmargin"));

    // One 200-character line followed by 99 lines, 行1 to 行99, so the text runs past one page.
    StringBuilder sb = new StringBuilder("x".repeat(200) + "\n");
    for (int i = 1; i < 100; i++) sb.append("行").append(i).append("\n");
    edt(() -> {
      Trance.editor.setText(sb.toString());
      // Only the name part, doc.txt, is expected to end up in painter.filename.
      Trance.savefilename = dir + File.separator + "doc.txt";
    });
    // The static font is set before the painter is created.
    PagePainter.font = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12);
    PagePainter painter = new PagePainter();
    PageFormat format = new PageFormat();
    BufferedImage image = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    assertEquals(Printable.PAGE_EXISTS, painter.print(g, format, 0));
    assertEquals("doc.txt", painter.filename);
    int j = 0;
    String wrapped = "";
    while (painter.pages[0][j].startsWith("x")) wrapped += painter.pages[0][j++];
    assertTrue(j > 1);   // 長い行は折り返す
    assertEquals("x".repeat(200), wrapped);
    assertEquals("行1", painter.pages[0][j]);
    assertEquals("行" + (painter.mh - j + 1), painter.pages[1][0]);
    // maxPage is the last page that exists, and one past it gives NO_SUCH_PAGE.
    assertEquals(Printable.PAGE_EXISTS, painter.print(g, format, painter.maxPage));
    assertEquals(Printable.NO_SUCH_PAGE, painter.print(g, format, painter.maxPage + 1));
  }

  @Test
  public void makehtmCreatesTheVerticalPagesThatTheAppletsShow() throws Exception {
    new File(dir, "property/Makehtm.propertie").delete();   // 設定ファイルがなければ既定値で開き、終了で作る
    // Queued with later because Makehtm shows a modal settings dialog for the given text and
    // charset.
    later(() -> new Makehtm("春はあけぼの。やうやう白くなりゆく\n山ぎは\nのたりかな\n", "SJIS"));
    String title = "Jエディタ1.2-HTML設定";
    java.util.List<JTextField> fields = new java.util.ArrayList<>();
    collect(dialog(title), fields);
    edt(() -> {
      fields.get(0).setText("5");   // 一行字数
      fields.get(1).setText("3");   // 最大行数
      // The sixth field gets the title 題, which the logo3 PARAM is expected to end with.
      fields.get(5).setText("題");
    });
    click(title, "設　定");
    // The generated page opens as a modified untitled.htm in HTML mode.
    assertEquals("untitled.htm(更新)", title());
    assertEquals("HTML編集モード", Trance.editmode.getText());
    String page = text();
    assertTrue(page.contains("charset=SHIFT_JIS"));
    java.util.regex.Matcher m = java.util.regex.Pattern
        .compile("tategaki\\(\"(\\d+)\",\"(\\d+)\",\"([^\"]*)\",\"([^\"]*)\",\"([^\"]*)\",\"([^\"]*)\"\\);").matcher(page);
    assertTrue(m.find());
    // At five characters per line, the first line of 17 characters splits into 5+5+5+2, so the
    // first call takes three full lines and the second call starts with the leftover ゆく.
    assertEquals("春はあけぼ,/の。やうや,/う白くなり,/", m.group(6));
    assertTrue(m.find());
    assertEquals("ゆく,/山ぎは,/のたりかな,/", m.group(6));
    assertFalse(m.find());   // 一行字数で割り切れる行の後に空の行はない
    m.reset().find();
    // The first call's arguments are fed back into a tategaki1 applet to check that it reads the
    // generated page.
    tategaki1 applet = (tategaki1) new AppletHost(new String[] {"tategaki1", m.group(1), m.group(2),
        "font=" + m.group(3), "fontcolor=" + m.group(4), "backcolor=" + m.group(5), "lord=" + m.group(6)}).applet;
    // count and maxline match the 3 lines and 5 characters set in the dialog.
    assertEquals(3, applet.count);
    assertEquals(5, applet.maxline);
    assertEquals("春", applet.thosai[0][2]);   // 一行目は右端の列
    // Finds the logo3 APPLET tag and the font PARAM that follows it.
    m = java.util.regex.Pattern.compile("CODE=\"logo3.class\" WIDTH=\"(\\d+)\" HEIGHT=\"(\\d+)\">\n<PARAM NAME=\"font\" VALUE=\"([^\"]*)\"").matcher(page);
    assertTrue(m.find());
    assertTrue(m.group(3).endsWith(",題"));
    ((java.awt.Window) applet.getParent()).dispose();

    // IE縦書 rewrites the page with writing-mode STYLE paragraphs and BR between lines.
    click(title, "IE縦書");
    assertTrue(text().contains("<P STYLE=\"writing-mode: tb-rl; color: #000000\">春はあけぼ<BR>"));   // 字体色で
    assertFalse(text().contains("#000000\"><BR>"));   // 空の列だけのページはない
    // 規設定 puts the fields back to their defaults, so the first field shows 20 again.
    click(title, "規設定");
    assertEquals("20", fields.get(0).getText());
    // 終了 writes the settings file, which still holds the 5 that was applied earlier.
    click(title, "終　了");
    Properties stored = new Properties();
    stored.load(new FileInputStream(new File(dir, "property/Makehtm.propertie")));
    assertEquals("5", stored.getProperty("Raw"));
  }

  @Test
  public void helpShowsNineTabsWithTheirTexts() throws Exception {
    // Built with edt, so the help dialog does not block the event thread.
    edt(() -> new HelpInfo());
    JTabbedPane tabs = search(dialog("ヘルプ"), JTabbedPane.class);
    assertEquals(9, tabs.getTabCount());
    javax.swing.JTextArea area = search(tabs, javax.swing.JTextArea.class);
    assertTrue(area.getText().contains("新規作製"));
    click("ヘルプ", "次へ");
    assertEquals(1, tabs.getSelectedIndex());
    click("ヘルプ", "前へ");
    assertEquals(0, tabs.getSelectedIndex());
    edt(() -> tabs.setSelectedIndex(8));
    // 次へ on the last tab, index 8, wraps around to the first.
    click("ヘルプ", "次へ");
    assertEquals(0, tabs.getSelectedIndex());
    click("ヘルプ", "閉じる");
  }
}
