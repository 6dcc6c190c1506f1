/*
 * Drives the HTML editing commands through their menus and dialogs. Each test sets the text and
 * caret with given, issues a command with command, answers the list, value or file dialogs that
 * appear, and compares the resulting text. setUp starts every test from a single untitled
 * document. The popup test sends a right-button release to the editor and reads the items of the
 * menu that appears.
 */
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/* HTML編集のメニュー（タグ、属性、SRC、スタイル）とポップアップ・メニュー */
public class HtmlEditTest extends EditorHelper {

  @Before
  public void setUp() throws Exception {
    // Gives every test a single untitled document, so each command acts on that frame.
    fresh();
  }

  /* 文書を text にし、カーソルを mark の位置に置く（mark は消す） */
  void given(String text) throws Exception {
    edt(() -> {
      // The caret goes where the | was: "x|y" gives the text "xy" with the caret at 1; text must
      // contain a |, or indexOf gives -1 and setCaretPosition throws.
      Trance.editor.setText(text.replace("|", ""));
      Trance.editor.setCaretPosition(text.indexOf("|"));
    });
  }

  /* OpenList（タイトルは keyword）で value を選んで OK を押す */
  void choose(String keyword, String value) throws Exception {
    // setSelectedValue with true also scrolls the list to the entry.
    JList list = search(dialog(keyword), JList.class);
    edt(() -> list.setSelectedValue(value, true));
    click(keyword, "OK");
  }

  /* EditStyle の値のダイアログ（タイトルは属性名）に value を入れて OK を押す */
  void value(String attr, String value) throws Exception {
    JTextField field = search(dialog(attr), JTextField.class);
    edt(() -> field.setText(value));
    click(attr, "OK");
    // Lets the edit queued by the OK click finish before the caller compares the text.
    idle();
  }

  @Test
  public void insertTags() throws Exception {
    given("x|y");
    command("タグ挿入");
    choose("タグ挿入", "B");
    idle();
    // The pair is inserted at position 1 with the caret left between the tags: 1 + "<B>".length()
    // = 4.
    assertEquals("x<B></B>y", text());
    assertEquals(Integer.valueOf(4), get(() -> Trance.editor.getCaretPosition()));
    command("開始タグ挿入");
    choose("開始タグ挿入", "B");
    command("終タグ挿入");
    choose("終タグ挿入", "B");
    command("終タグ挿入");
    // The third 終タグ挿入 is cancelled, so the text gains only the start tag and end tag from the two
    // earlier choices.
    click("終タグ挿入", "中止");
    idle();
    assertEquals("x<B><B></B></B>y", text());
    // Run directly with edt because inserting a comment opens no dialog.
    edt(() -> Trance.trance.command("コメント挿入"));
    assertTrue(text().contains("<!--  -->"));
  }

  @Test
  public void insertAttributes() throws Exception {
    given("<BO|DY>");
    command("属性挿入");
    // List entries carry a leading space and a trailing =, in the form the test expects to find
    // them in the text.
    choose("属性挿入", " BGCOLOR=");
    value("BGCOLOR", "#ffffff");
    // The attribute lands before the closing > of the tag around the caret, with its value quoted.
    assertEquals("<BODY BGCOLOR=\"#ffffff\">", text());

    // 値はファイルからも選べる（InsertSrc）
    File picture = new File(dir, "back.gif");
    // A one-byte file gives the chooser an existing file to pick.
    Files.write(picture.toPath(), new byte[1]);
    given("<BO|DY>");
    command("属性挿入");
    choose("属性挿入", " BACKGROUND=");
    click("BACKGROUND", "ファイル");
    pick(picture);
    click("BACKGROUND", "OK");
    idle();
    // The document has not been saved, so the value is the picked file's full path, unlike the
    // relative paths checked in insertSrcAsAPathRelativeToTheSavedFile.
    assertEquals("<BODY BACKGROUND=\"" + picture.getPath() + "\">", text());

    given("<H|R>");
    command("属性挿入");
    // NOSHADE has no =, and the test expects it inserted without a value dialog.
    choose("属性挿入", " NOSHADE");
    idle();
    assertEquals("<HR NOSHADE>", text());

    // ROWSPAN on TD and VSPACE on IMG check the attribute lists of two more tags in the same way.
    for (String[] c : new String[][] {{"<T|D>", "ROWSPAN"}, {"<I|MG>", "VSPACE"}}) {
      given(c[0]);
      command("属性挿入");
      choose("属性挿入", " " + c[1] + "=");
      value(c[1], "2");
      assertTrue(text().endsWith(" " + c[1] + "=\"2\">"));
    }

    for (String outside : new String[] {"<|B>", "<IMG SRC=\"a.gif\">te|xt<B>"}) {   // 属性のないタグ、タグの外
      given(outside);
      command("属性挿入");
      // Both cases show the same message, and each is answered with OK.
      assertEquals("このタグの属性はありません。", answer(JOptionPane.OK_OPTION));
    }
  }

  @Test
  public void editAnAttributeValue() throws Exception {
    given("<IMG SRC=\"a.gif\" A|LT=\"x\">");
    command("属性編集");
    // The list holds one entry for each of the two attributes in the tag around the caret.
    assertEquals(2, search(dialog("属性編集"), JList.class).getModel().getSize());
    choose("属性編集", "ALT");
    value("ALT", "y");
    assertEquals("<IMG SRC=\"a.gif\" ALT=\"y\">", text());
    given("<IMG SRC=\"a.gif\">te|xt<B>");   // タグの外
    command("属性編集");
    assertEquals("このタグの属性はありません。", answer(JOptionPane.OK_OPTION));
  }

  @Test
  public void insertSrcAsAPathRelativeToTheSavedFile() throws Exception {
    File site = new File(dir, "site"), img = new File(dir, "img");
    site.mkdirs();
    img.mkdirs();
    File page = new File(site, "page.htm"), a = new File(img, "a.gif"), b = new File(site, "b.gif");
    Files.write(page.toPath(), "<IMG>\n".getBytes());
    Files.write(a.toPath(), new byte[1]);
    Files.write(b.toPath(), new byte[1]);
    // Constructing OpenFile opens the page; after that, htmflag has to be set for this .htm file.
    edt(() -> new OpenFile(page.getPath(), true));
    assertTrue(Trance.htmflag);
    for (File f : new File[] {a, b}) {
      // Position 2 lies inside "<IMG>", so the SRC goes into that tag.
      edt(() -> Trance.editor.setCaretPosition(2));
      command("src");
      pick(f);
      idle();
      // a.gif in the sibling folder img becomes ../img/a.gif, and b.gif beside the page becomes
      // b.gif; the second pass also replaces the SRC that the first pass wrote.
      assertEquals(f == a ? "<IMG SRC=\"../img/a.gif\">\n" : "<IMG SRC=\"b.gif\">\n", text());
    }
    given("<IMG LOWSRC=\"l.gif\" |SRC=\"a.gif\">");   // lowsrc の中の src ではない
    command("src");
    pick(b);
    idle();
    assertEquals("<IMG LOWSRC=\"l.gif\" SRC=\"b.gif\">", text());
    given("<IMG SRC=a.gif |ALT=\"x\">");   // 引用符のない値
    command("src");
    pick(b);
    idle();
    // The unquoted value is replaced as a whole and written back quoted.
    assertEquals("<IMG SRC=\"b.gif\" ALT=\"x\">", text());
    for (String outside : new String[] {"<|P>", "ab|c"}) {   // 属性のないタグ、タグの外
      given(outside);
      command("href");
      assertEquals("このタグの属性ではありません。", answer(JOptionPane.OK_OPTION));
    }
  }

  @Test
  public void insertAndEditStyleProperties() throws Exception {
    given("<|P>");
    command("スタイル挿入");
    // Style insertion asks twice: first for the property name in the list titled style, then for
    // its value in the list titled value.
    choose("style", "color");
    choose("value", "red");
    idle();
    assertEquals("<P STYLE=\"color: red\">", text());
    command("スタイル挿入");
    choose("style", "font-size");
    choose("value", "12pt");
    idle();
    // The second property is appended inside the same STYLE value after "; ".
    assertEquals("<P STYLE=\"color: red; font-size: 12pt\">", text());
    // The caret is put inside "red", so 値編集 changes the color property rather than font-size.
    edt(() -> Trance.editor.setCaretPosition(Trance.editor.getText().indexOf("red") + 1));
    command("プロパティ値編集");
    choose("value", "blue");
    idle();
    assertEquals("<P STYLE=\"color: blue; font-size: 12pt\">", text());
  }

  @Test
  public void popupShowsTheHtmlMenusOnlyForHtml() throws Exception {
    // For the untitled text document the popup holds pjumpup.
    assertTrue(popup().contains(Trance.trance.pjumpup));
    edt(() -> {
      // Renaming the frame to x.htm and pushing that name onto the frame stack is what the test
      // relies on to switch the popup to its HTML form.
      Trance.desktop.getSelectedFrame().setTitle("x.htm");
      Trance.trance.addFramestack("x.htm");
    });
    List items = popup();
    assertTrue(items.containsAll(Arrays.asList(Trance.trance.edittag, Trance.trance.editstyle, Trance.trance.editcss)));
    assertFalse(items.contains(Trance.trance.pjumpup));
    assertEquals("タグ設定", Trance.trance.edittag.getText());
  }

  List popup() throws Exception {
    // The last two arguments set popupTrigger to true and the button to BUTTON3, at point (10,10)
    // in the editor.
    edt(() -> Trance.editor.dispatchEvent(new MouseEvent(Trance.editor, MouseEvent.MOUSE_RELEASED,
        System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true, MouseEvent.BUTTON3)));
    JPopupMenu menu = find(JPopupMenu.class);
    // The items are captured before the menu is hidden.
    List items = Arrays.asList(menu.getComponents());
    edt(() -> menu.setVisible(false));
    return items;
  }
}
