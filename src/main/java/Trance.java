/*
 * Text and HTML editor window built on a JDesktopPane with one internal frame per document, each
 * holding a JTextArea in a scroll pane. Static fields describe the currently selected document and
 * are reloaded by addFramestack whenever a frame is activated, modified or saved. Other classes
 * read them. The fixed menu, popup and toolbar entries are TranceAction objects that pass their
 * label to command(), which dispatches on that string. Settings and file history come from
 * property/Trance.propertie in createWindow and are written back by closeExit.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DesktopManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

/* Jエディタ1.2 のメイン・クラス
   main() がスプラッシュ・スクリーンを表示してメイン・ウィンドウを作ります。
   OpenFile, SaveAs, SetFont, Makehtm はこのクラスを継承し、
   static なフィールドで編集中の文書の状態を共有します。 */
public class Trance extends JFrame {
  static Trance trance;               // メイン・ウィンドウのインスタンス
  static JFrame frame;                // 全ダイアログの親
  static JDesktopPane desktop;
  static DesktopManager desktMan;
  static JTextArea editor;            // 選択中の内部ウィンドウのテキスト・エリア
  static JTextArea rowcount;          // 行番号
  /**
   * savefilename is the selected frame's title without the "(更新)" mark.
   */
  static String savefilename = "(無題)", savedir, opendir, str;
  /**
   * flag means the selected document is modified, flagin that its name is recorded in filepaths,
   * and htmflag that it ends in .htm or .html; stopped is set when closeExit is cancelled.
   */
  static boolean htmflag, flag, flagin, linenumber, linewrap, wordwrap, stopped;
  static int tabsize, fontsize;
  static String fontname;
  static Font font;
  static String textcolor, backgroundcolor, selecttextcolor, selectioncolor;
  static Font font1 = new Font("Dialog", Font.PLAIN, 13);
  static Color backcolor = new Color(0xdcdcdc);
  static Border border = new CompoundBorder(new LineBorder(Color.black, 1),
                                            new SoftBevelBorder(SoftBevelBorder.RAISED));
  /**
   * History0..History9 are rewritten by addHistory, and the whole set is stored on exit.
   */
  static Properties prop = new Properties();
  static String userDir, sep = File.separator;
  static String[] fontabname;
  static Vector rememberedkensaku, rememberedtikan;
  /**
   * Parallel lists: the same index holds one save's path, encoding and line ending. A path saved
   * twice appears twice, and lastIndexOf picks the newest.
   */
  static Vector filepaths = new Vector(), filecode = new Vector(), filelf = new Vector();
  /**
   * Defaults used for any document whose name is not in filepaths.
   */
  static String kcode = "SJIS", linefeed = "CR+LF";
  static JLabel editmode, kanjicode;
  static Icon activeicon, deactiveicon;

  /**
   * Display names parallel to the encoding names in charset: index i of one matches index i of the
   * other.
   */
  String[] code = {"Shift-JIS", "EUC-JP", "JIS"};
  String[] charset = {"SJIS", "EUCJIS", "JIS"};
  UndoableEditListener undoHandler;
  DocumentListener doclistener;
  JMenuItem pundo, predo, pcut, pcopy, ppaste, pselect, pdel, pfind, pport, pjumpup, pjumpdown;
  JMenu edittag, editstyle, editcss;
  JMenu windowmenu, historymenu;
  Vector history = new Vector();
  Action cut, copy, delete;
  int lastcaret = 0;   // ジャンプ前のカーソル位置

  public Trance(String title) {
    super(title);
  }

  public static void main(String[] args) throws Exception {
    // invokeAndWait builds the window on the event thread and blocks, so the splash disappears
    // only after the main window is shown.
    SplashScreen splash = new SplashScreen();
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        trance = new Trance("Jエディタ1.2");
        trance.createWindow();
      }
    });
    splash.dispose();
  }

  /* 設定を読み込み、メニュー、ツールバー、デスクトップ、状態行を作って表示する */
  protected void createWindow() {
    frame = this;
    userDir = System.getProperty("user.dir");
    // If the file is missing or unreadable, the error is printed and every getProperty below falls
    // back to its default.
    try (FileInputStream in = new FileInputStream(userDir + sep + "property" + sep + "Trance.propertie")) {
      prop.load(in);
    } catch (IOException e) {
      System.out.println("error: " + e);
    }
    savedir = prop.getProperty("Savedirectory", userDir);
    opendir = prop.getProperty("Opendirectory", userDir);
    linenumber = prop.getProperty("Linenumber", "false").equals("true");
    linewrap = prop.getProperty("Linewrap", "false").equals("true");
    wordwrap = prop.getProperty("Wordwrap", "false").equals("true");
    // A non-numeric Tabsize or Fontsize throws NumberFormatException here and stops startup.
    tabsize = Integer.parseInt(prop.getProperty("Tabsize", "4"));
    fontsize = Integer.parseInt(prop.getProperty("Fontsize", "14"));
    fontname = prop.getProperty("Fontname", "Monospaced");
    font = new Font(fontname, Font.PLAIN, fontsize);
    textcolor = prop.getProperty("Textcolor", "#000000");
    backgroundcolor = prop.getProperty("Backgroundcolor", "#ffffff");
    selecttextcolor = prop.getProperty("Selectextcolor", "#ffffff");
    selectioncolor = prop.getProperty("Selectioncolor", "#000080");
    // Remembered search and replace strings are stored joined by '+'; "abc+def" gives [abc, def].
    rememberedkensaku = split(prop.getProperty("Kensaku", ""));
    rememberedtikan = split(prop.getProperty("Tikan", ""));
    // Reads History0, History1, … until the first missing key, so a gap ends the list.
    for (int i = 0; prop.getProperty("History" + i) != null; i++)
      history.addElement(prop.getProperty("History" + i));
    fontabname = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    activeicon = getIcon("active");
    deactiveicon = getIcon("deactive");

    // Each Document gets its own UndoManager, created on its first edit and kept as the document
    // property "undo"; command() reads it back for undo and redo.
    undoHandler = new UndoableEditListener() {
      public void undoableEditHappened(UndoableEditEvent e) {
        Document doc = (Document) e.getSource();
        if (doc.getProperty("undo") == null)
          doc.putProperty("undo", new UndoManager());
        ((UndoManager) doc.getProperty("undo")).addEdit(e.getEdit());
      }
    };
    // Only inserts and removals count as modifications; attribute changes are ignored.
    doclistener = new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { modified(); }
      public void removeUpdate(DocumentEvent e) { modified(); }
      public void changedUpdate(DocumentEvent e) { }
    };

    // 各機能。メニュー、ポップアップ・メニュー、ツールバーで共有する
    Action newfile = new TranceAction("新規作製", "new"), open = new TranceAction("開く", "open"),
        close = new TranceAction("閉じる", "sdel"), rewrite = new TranceAction("上書き保存", "rewrite"),
        save = new TranceAction("名前を付けて保存", "save"), print = new TranceAction("印刷", "print"),
        undo = new TranceAction("取り消し", "sundo"), redo = new TranceAction("やり直し", "sredo"),
        paste = new TranceAction("張り付け", "paste"), select = new TranceAction("すべてを選択", "select"),
        find = new TranceAction("検索", "serch"), port = new TranceAction("置換", "serch"),
        jumpup = new TranceAction("文書頭へジャンプ", "jumpup"),
        jumpdown = new TranceAction("文書末へジャンプ", "jumpdown"),
        back = new TranceAction("前のカーソル位置", "updown");
    cut = new TranceAction("切り抜き", "cut");
    copy = new TranceAction("複写", "scopy");
    delete = new TranceAction("選択部分の削除", "sreset");

    JMenuBar menubar = new JMenuBar();
    historymenu = new JMenu("ファイル履歴");
    historymenu.setIcon(getIcon("dot"));
    // Fills the history menu from the loaded entries without adding one; historymenu and history
    // must already exist.
    addHistory(null);
    menubar.add(createMenu("ファイル", new Object[] {newfile, open, close, null, rewrite, save, null,
        new TranceAction("ページスタイル", "print"), print, null, historymenu, null,
        new TranceAction("全て閉じる", "dot"), new TranceAction("全て保存", "dot"),
        new TranceAction("全終了", "squit")}));
    menubar.add(createMenu("編集", new Object[] {undo, redo, null, cut, copy, paste, null, select, delete}));
    menubar.add(createMenu("検索", new Object[] {find, port, null, jumpup, jumpdown, back}));
    // The three arrange items and the separator make up the first four components, which
    // addFramestack keeps while rebuilding the frame list after them.
    windowmenu = createMenu("ウィンドウ", new Object[] {new TranceAction("縦に並べる", "dot"),
        new TranceAction("重ねて並べる", "dot"), new TranceAction("全部アイコン化", "dot"), null});
    menubar.add(windowmenu);
    menubar.add(createMenu("設定", new Object[] {new TranceAction("設定", "dot")}));
    JMenu html = createMenu("HTML", new Object[] {new TranceAction("HTML文生成", "dot"), null});
    html.add(createTagMenu("タグ編集"));
    html.add(createAttributeMenu("属性編集"));
    html.add(createStyleMenu("スタイル属性編集"));
    menubar.add(html);
    menubar.add(createMenu("ヘルプ", new Object[] {new TranceAction("ヘルプ", "dot")}));
    setJMenuBar(menubar);

    // Popup items wrap the same actions, so their enabled state follows the menu bar.
    pundo = new JMenuItem(undo);
    predo = new JMenuItem(redo);
    pcut = new JMenuItem(cut);
    pcopy = new JMenuItem(copy);
    ppaste = new JMenuItem(paste);
    pselect = new JMenuItem(select);
    pdel = new JMenuItem(delete);
    pfind = new JMenuItem(find);
    pport = new JMenuItem(port);
    pjumpup = new JMenuItem(jumpup);
    pjumpdown = new JMenuItem(jumpdown);
    edittag = createTagMenu("タグ設定");
    editstyle = createAttributeMenu("装飾");
    editcss = createStyleMenu("CSS");

    JToolBar toolbar = new JToolBar();
    Action[] tools = {newfile, open, rewrite, save, print, null, undo, redo, cut, copy, paste, select,
                      delete, null, find, jumpup, jumpdown, back};
    for (int i = 0; i < tools.length; i++) {
      if (tools[i] == null)
        toolbar.addSeparator();
      else
        toolbar.add(tools[i]);
    }

    desktop = new JDesktopPane();
    desktMan = desktop.getDesktopManager();
    editmode = new JLabel("テキスト編集モード");
    kanjicode = new JLabel(code[0]);
    JPanel status = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 2));
    status.add(editmode);
    status.add(kanjicode);

    getContentPane().add(toolbar, BorderLayout.NORTH);
    getContentPane().add(desktop, BorderLayout.CENTER);
    getContentPane().add(status, BorderLayout.SOUTH);
    // Closing is not automatic; the window's close request goes to the TranceClosure listener.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new TranceClosure(this));
    setSize(800, 600);
    setLocationRelativeTo(null);
    setVisible(true);
    // The first empty document also assigns editor, which command() dereferences even after all
    // frames have been closed.
    newFrame();
  }

  protected static Vector split(String s) {
    Vector v = new Vector();
    StringTokenizer st = new StringTokenizer(s, "+");
    while (st.hasMoreTokens())
      v.addElement(st.nextToken());
    return v;
  }

  protected static Icon getIcon(String name) {
    // Returns null when icons/<name>.gif is not beside the class, and the action then simply has
    // no icon.
    URL url = Trance.class.getResource("icons/" + name + ".gif");
    return url == null ? null : new ImageIcon(url);
  }

  protected static Color getColor(String colorcode) {
    // Skips the leading '#' and parses the rest as hex RGB: "#000080" gives 0x000080. Non-hex text
    // throws NumberFormatException.
    return new Color(Integer.valueOf(colorcode.substring(1), 16).intValue());
  }

  /* 項目の並び（null は区切り線）からメニューを作る */
  protected JMenu createMenu(String label, Object[] items) {
    // Items may be Action, JMenuItem (including a submenu JMenu) or null for a separator; any
    // other type fails the cast.
    JMenu menu = new JMenu(label);
    for (int i = 0; i < items.length; i++) {
      if (items[i] == null)
        menu.addSeparator();
      else if (items[i] instanceof Action)
        menu.add((Action) items[i]);
      else
        menu.add((JMenuItem) items[i]);
    }
    return menu;
  }

  /**
   * Called once for the menu bar and once for the popup, so each copy gets its own icon-less
   * actions.
   */
  protected JMenu createTagMenu(String label) {
    return createMenu(label, new Object[] {new TranceAction("タグ挿入", null),
        new TranceAction("開始タグ挿入", null), new TranceAction("終タグ挿入", null),
        new TranceAction("コメント挿入", null)});
  }

  protected JMenu createAttributeMenu(String label) {
    return createMenu(label, new Object[] {new TranceAction("属性挿入", null), new TranceAction("属性編集", null),
        createMenu("SRC挿入", new Object[] {new TranceAction("src", null), new TranceAction("href", null),
            new TranceAction("background", null), new TranceAction("lowsrc", null)}),
        new TranceAction("URL挿入", null)});
  }

  protected JMenu createStyleMenu(String label) {
    return createMenu(label, new Object[] {new TranceAction("スタイル挿入", null),
        new TranceAction("プロパティ値編集", null)});
  }

  /* メニュー、ポップアップ、ツールバーの一つの機能 */
  class TranceAction extends AbstractAction {
    TranceAction(String label, String icon) {
      // The label doubles as tooltip and as the command key that actionPerformed passes to
      // command().
      super(label, icon == null ? null : getIcon(icon));
      putValue(SHORT_DESCRIPTION, label);
    }

    public void actionPerformed(ActionEvent e) {
      command((String) getValue(NAME));
    }
  }

  /* 文書が一つも開いていなければ、文書に働く機能は何もしない */
  protected void command(String label) {
    // With no open frame, only labels in this list go on; matches() needs the whole label to equal
    // one alternative.
    if (desktop.getAllFrames().length == 0
        && !label.matches("新規作製|開く|ページスタイル|全て閉じる|全て保存|全終了|縦に並べる|重ねて並べる|全部アイコン化|ヘルプ"))
      return;
    // Taken before the switch because the jump cases need the current document length.
    int len = editor.getDocument().getLength();
    switch (label) {
      case "新規作製": newFrame(); break;
      case "開く": new OpenFile(opendir, false); break;
      case "閉じる": closeFrame(desktop.getSelectedFrame()); break;
      case "上書き保存": save(); break;
      case "名前を付けて保存": new SaveAs(editor.getText(), desktop); break;
      case "ページスタイル": new PageStyle(false); break;
      case "印刷": new Print(); break;
      case "全て閉じる":
        JInternalFrame[] frames = desktop.getAllFrames();
        // The empty loop stops at the first frame whose closing is cancelled.
        for (int i = 0; i < frames.length && closeFrame(frames[i]); i++) ;
        break;
      case "全て保存":
        frames = desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
          if (frames[i].getTitle().indexOf("(更新)") != -1) {
            // Selecting the frame makes addFramestack point editor and savefilename at it before
            // save() runs.
            showFrame(frames[i]);
            save();
          }
        }
        break;
      case "全終了": closeExit(); break;
      case "取り消し":
      case "やり直し":
        UndoManager um = (UndoManager) editor.getDocument().getProperty("undo");
        if (um != null && label.equals("取り消し") && um.canUndo())
          um.undo();
        if (um != null && label.equals("やり直し") && um.canRedo())
          um.redo();
        break;
      case "切り抜き": editor.cut(); break;
      case "複写": editor.copy(); break;
      case "張り付け": editor.paste(); break;
      case "すべてを選択": editor.selectAll(); break;
      case "選択部分の削除": editor.replaceSelection(""); break;
      case "検索": new FindOut("find"); break;
      case "置換": new FindOut("port"); break;
      case "文書頭へジャンプ":
      case "文書末へジャンプ":
      case "前のカーソル位置":
        // lastcaret is swapped with the current position, so 前のカーソル位置 toggles between two places.
        // From caret 120, jumping to the top stores 120, and going back returns to 120 and stores
        // 0. min() keeps the position valid if the text shrank.
        int p = label.equals("文書頭へジャンプ") ? 0 : label.equals("文書末へジャンプ") ? len : Math.min(lastcaret, len);
        lastcaret = editor.getCaretPosition();
        editor.setCaretPosition(p);
        editor.requestFocus();
        break;
      case "縦に並べる":
      case "重ねて並べる":
      case "全部アイコン化":
        arrangeFrames(label);
        break;
      case "設定": new SetFont(); break;
      case "HTML文生成": new Makehtm(editor.getText(), kcode); break;
      case "ヘルプ": new HelpInfo(); break;
      case "タグ挿入":
      case "開始タグ挿入":
      case "終タグ挿入":
        new InsertTag(label);
        break;
      case "コメント挿入":
        editor.insert("<!--  -->", editor.getCaretPosition());
        // With the caret moved past the nine inserted characters, subtracting 5 leaves it just
        // after "<!--".
        editor.setCaretPosition(editor.getCaretPosition() - 5);
        break;
      case "属性挿入": new StyleTag(); break;
      case "属性編集": new EditStyle(); break;
      case "URL挿入": new InsertSrc("url"); break;
      case "スタイル挿入":
      case "プロパティ値編集":
        new EditProperty(label);
        break;
      default: new InsertSrc(label);   // SRC挿入: src, href, background, lowsrc
    }
  }

  protected void arrangeFrames(String label) {
    JInternalFrame[] frames = desktop.getAllFrames();
    int n = frames.length;
    // With no frames the loop never runs, so the division by n is never reached.
    for (int i = 0; i < n; i++) {
      try {
        if (label.equals("全部アイコン化")) {
          frames[i].setIcon(true);
          continue;
        }
        frames[i].setIcon(false);
        frames[i].setMaximum(false);
      } catch (PropertyVetoException e) { }
      if (label.equals("縦に並べる"))
        frames[i].setBounds(0, i * desktop.getHeight() / n, desktop.getWidth(), desktop.getHeight() / n);
      else
        frames[i].setBounds((n - 1 - i) * 24, (n - 1 - i) * 24,
                            desktop.getWidth() * 3 / 4, desktop.getHeight() * 3 / 4);
    }
  }

  /* 新しい(無題)の文書 */
  protected void newFrame() {
    JInternalFrame f = createInternalFrame("(無題)");
    f.setSize(f.getPreferredSize());
    desktop.add(f, 0);
    showFrame(f);
  }

  protected void showFrame(JInternalFrame f) {
    try {
      // An iconified frame is restored first so it can be selected; a vetoed change is ignored and
      // the frame is still brought to front.
      if (f.isIcon())
        f.setIcon(false);
      f.setSelected(true);
    } catch (PropertyVetoException e) { }
    f.toFront();
  }

  public JInternalFrame createInternalFrame(String title) {
    final JInternalFrame f = new JInternalFrame(title, true, true, true, true);
    // createEditor reassigns the static editor, so it points at the new document before the frame
    // is even activated.
    f.setContentPane(createEditor());
    f.setFrameIcon(activeicon);
    f.setPreferredSize(new Dimension(560, 360));
    // Counts frames before this one is added, cycling through eight cascade positions: a tenth
    // frame gets n = 2, placed at (48, 48).
    int n = desktop.getAllFrames().length % 8;
    f.setLocation(n * 24, n * 24);
    // Closing goes through closeFrame, which may ask to save and can keep the frame open.
    f.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
    f.addInternalFrameListener(new InternalFrameAdapter() {
      public void internalFrameActivated(InternalFrameEvent e) {
        addFramestack(f.getTitle());
      }
      public void internalFrameDeactivated(InternalFrameEvent e) {
        f.setFrameIcon(deactiveicon);
      }
      public void internalFrameClosing(InternalFrameEvent e) {
        closeFrame(f);
      }
      public void internalFrameClosed(InternalFrameEvent e) {
        // After a close, the first remaining frame is selected and the window menu is rebuilt.
        JInternalFrame[] frames = desktop.getAllFrames();
        if (frames.length > 0)
          showFrame(frames[0]);
        addFramestack(null);
      }
    });
    f.setVisible(true);
    return f;
  }

  public Container createEditor() {
    editor = new JTextArea();
    editor.setFont(font);
    editor.setForeground(getColor(textcolor));
    editor.setCaretColor(getColor(textcolor));
    editor.setBackground(getColor(backgroundcolor));
    editor.setSelectedTextColor(getColor(selecttextcolor));
    editor.setSelectionColor(getColor(selectioncolor));
    editor.setLineWrap(linewrap);
    editor.setWrapStyleWord(wordwrap);
    editor.setTabSize(tabsize);
    editor.getDocument().addUndoableEditListener(undoHandler);
    editor.getDocument().addDocumentListener(doclistener);
    editor.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        unenableButton();
      }
    });
    // The scroll pane must exist before addRowNumber, which finds it as the editor's ancestor.
    JScrollPane scroll = new JScrollPane(editor);
    editor.addMouseListener(new TranceClosure2(this, editor, scroll.getViewport()));
    if (linenumber)
      addRowNumber();
    return scroll;
  }

  /* 文書が変更されたとき：タイトルに(更新)を付け、行番号を付け直す */
  protected void modified() {
    flag = true;
    JInternalFrame f = desktop.getSelectedFrame();
    if (f != null && f.getTitle().indexOf("(更新)") == -1) {
      // The mark is appended only once; addFramestack then re-reads the title and sets flag from
      // it.
      f.setTitle(f.getTitle() + "(更新)");
      addFramestack(f.getTitle());
    }
    if (linenumber)
      addRowNumber();
  }

  public void addRowNumber() {
    JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, editor);
    JViewport header = scroll.getRowHeader();
    // Reuses an existing row header text area, otherwise installs a new read-only one fixed at 40
    // pixels wide.
    if (header != null && header.getView() != null) {
      rowcount = (JTextArea) header.getView();
    } else {
      rowcount = new JTextArea() {
        public Dimension getPreferredSize() {
          return new Dimension(40, super.getPreferredSize().height);
        }
      };
      rowcount.setEditable(false);
      rowcount.setBackground(backcolor);
      scroll.setRowHeaderView(rowcount);
    }
    // Same font as the editor so the numbers line up with the text lines; 3 lines give "1\n2\n3".
    // Rebuilt after every edit while numbering is on.
    rowcount.setFont(editor.getFont());
    StringBuffer sb = new StringBuffer();
    for (int i = 1; i <= editor.getLineCount(); i++)
      sb.append(i == 1 ? "" : "\n").append(i);
    rowcount.setText(sb.toString());
  }

  /* 選択範囲がなければ切り抜き、複写、削除を使えなくする */
  public void unenableButton() {
    boolean selected = editor.getSelectionStart() != editor.getSelectionEnd();
    cut.setEnabled(selected);
    copy.setEnabled(selected);
    delete.setEnabled(selected);
  }

  /* ファイルがあれば上書き保存、なければ名前を付けて保存 */
  protected void save() {
    // flagin means the file was saved or recorded before, so it is rewritten with its recorded
    // encoding and line ending.
    if (flagin)
      Savefile(editor.getText(), savefilename, kcode, linefeed);
    else
      new SaveAs(editor.getText(), desktop);
  }

  public void Savefile(String text, String file, String kcode, String linefeed) {
    try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), kcode)) {
      // CR+LF turns each "\n" into "\r\n"; any other setting writes the text unchanged.
      out.write(linefeed.equals("CR+LF") ? text.replaceAll("\n", "\r\n") : text);
    } catch (IOException e) {
      JOptionPane.showInternalMessageDialog(desktop, e.toString(), "エラー", JOptionPane.ERROR_MESSAGE);
      // On failure the title keeps "(更新)", and closeFrame checks that mark to see that the save
      // did not succeed.
      return;
    }
    JInternalFrame f = desktop.getSelectedFrame();
    if (f != null)
      f.setTitle(file);
    // The path must be recorded before addFramestack, so the reload finds it and sets flagin,
    // kcode and linefeed.
    filepaths.addElement(file);
    filecode.addElement(kcode);
    filelf.addElement(linefeed);
    addHistory(file);
    addFramestack(file);
  }

  /* ファイル履歴の先頭に加える（null ならメニューを作り直すだけ） */
  public void addHistory(String file) {
    if (file != null) {
      // Moves the file to the front and keeps at most ten: with [a, b], saving b gives [b, a].
      history.removeElement(file);
      history.insertElementAt(file, 0);
      if (history.size() > 10)
        history.removeElementAt(10);
    }
    historymenu.removeAll();
    // Old History keys are cleared first so a shorter list leaves no stale entries in the stored
    // settings.
    for (int i = 0; i < 10; i++)
      prop.remove("History" + i);
    for (int i = 0; i < history.size(); i++) {
      final String path = (String) history.elementAt(i);
      prop.put("History" + i, path);
      JMenuItem item = new JMenuItem(path);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          new OpenFile(path, true);
        }
      });
      historymenu.add(item);
    }
  }

  public void removeHistory(String file) {
    history.removeElement(file);
    addHistory(null);
  }

  /* ウィンドウ・メニューの一覧を作り直し、選択中の内部ウィンドウの状態を読み込む */
  public void addFramestack(String name) {
    // Keeps only the three arrange items and the separator before listing the frames again.
    while (windowmenu.getMenuComponentCount() > 4)
      windowmenu.remove(4);
    JInternalFrame[] frames = desktop.getAllFrames();
    for (int i = 0; i < frames.length; i++) {
      final JInternalFrame f = frames[i];
      JMenuItem item = new JMenuItem(f.getTitle(), f == desktop.getSelectedFrame() ? activeicon : deactiveicon);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showFrame(f);
        }
      });
      windowmenu.add(item);
    }
    JInternalFrame f = desktop.getSelectedFrame();
    // Without a selected editor frame the static document state is left as it was.
    if (f == null || !(f.getContentPane() instanceof JScrollPane))
      return;
    f.setFrameIcon(activeicon);
    editor = (JTextArea) ((JScrollPane) f.getContentPane()).getViewport().getView();
    String title = f.getTitle();
    flag = title.indexOf("(更新)") != -1;
    // Example: title "a.html(更新)" gives savefilename "a.html", flag true and htmflag true; a name
    // not in filepaths falls back to SJIS and CR+LF.
    savefilename = flag ? title.substring(0, title.indexOf("(更新)")) : title;
    int index = filepaths.lastIndexOf(savefilename);
    flagin = index != -1;
    kcode = flagin ? (String) filecode.elementAt(index) : "SJIS";
    linefeed = flagin ? (String) filelf.elementAt(index) : "CR+LF";
    String lowername = savefilename.toLowerCase();
    htmflag = lowername.endsWith(".htm") || lowername.endsWith(".html");
    editmode.setText(htmflag ? "HTML編集モード" : "テキスト編集モード");
    for (int i = 0; i < charset.length; i++) {
      if (charset[i].equals(kcode))
        kanjicode.setText(code[i]);
    }
    if (linenumber)
      addRowNumber();
    unenableButton();
  }

  /* 変更された文書を閉じる前に保存するか尋ねる。閉じなかったときは false */
  protected boolean closeFrame(JInternalFrame f) {
    // Selecting first makes savefilename and editor refer to f, which the prompt and save() rely
    // on.
    showFrame(f);
    if (f.getTitle().indexOf("(更新)") != -1) {
      int ans = JOptionPane.showInternalConfirmDialog(desktop,
          savefilename + "\nは変更されています。\n保存しますか。", "閉じる", JOptionPane.YES_NO_CANCEL_OPTION);
      // Cancel or closing the dialog keeps the frame and reports false.
      if (ans != JOptionPane.YES_OPTION && ans != JOptionPane.NO_OPTION)
        return false;
      if (ans == JOptionPane.YES_OPTION) {
        showFrame(f);
        save();
        // The mark stays when the save failed or the save dialog was abandoned, so the frame stays
        // open.
        if (f.getTitle().indexOf("(更新)") != -1)
          return false;
      }
    }
    // Disposing fires internalFrameClosed, which selects another frame and rebuilds the window
    // menu.
    f.dispose();
    return true;
  }

  /* 全終了：変更された文書を確かめ、設定を保存して終了する */
  public void closeExit() {
    JInternalFrame[] frames = desktop.getAllFrames();
    for (int i = 0; i < frames.length; i++) {
      // Only modified frames are asked about; any refusal sets stopped and returns without saving
      // settings or exiting.
      if (frames[i].getTitle().indexOf("(更新)") != -1 && !closeFrame(frames[i])) {
        stopped = true;
        return;
      }
    }
    try {
      FileOutputStream out = new FileOutputStream(userDir + sep + "property" + sep + "Trance.propertie");
      // Settings, including the History keys kept by addHistory, are written before the JVM exits.
      prop.store(out, "Trance Properties");
      out.close();
    } catch (IOException e) {
      System.out.println("error: " + e);
    }
    System.exit(0);
  }
}
