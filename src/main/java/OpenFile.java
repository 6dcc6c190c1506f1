/*
 * Loads a text file, either picked in a file dialog or given as a path, into the shared editor as
 * a new PlainDocument. opInit first checks the desktop's internal frames for one already showing
 * the file. It then guesses the Japanese encoding from the raw bytes, reads the text with that
 * charset, strips carriage returns and records the line-ending style. Last, it reuses the selected
 * frame or creates a new one, installs the document, and updates the inherited state that
 * describes the open file (file lists, history, directory property, HTML or text mode).
 */
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class OpenFile extends Trance {
  String filename = "";
  boolean inflag = false;

  /**
   * When flag is true, filename is opened directly; when false it only seeds the chooser's
   * starting directory. opInit runs last because it reads both fields.
   */
  public OpenFile(String filename, boolean flag) {
    super("s");
    this.filename = filename;
    inflag = flag;
    opInit();
  }

  protected void opInit() {
    InputStreamReader in1 = null;
    int c, openflag = 0, foundflag = 0;
    JInternalFrame iframe = desktop.getSelectedFrame();

    if (inflag == false) {
      ExampleFileFilter filter1
          = new ExampleFileFilter(new String[] { "txt", "log","doc" }, "テキスト文章");
      ExampleFileFilter filter2
          = new ExampleFileFilter(new String[] { "htm", "html" }, "HTML文章");
      ExampleFileFilter filter3
          = new ExampleFileFilter(new String[] { "java", "pl", "cgi" }, "ユーザー指定");

      // システムファイルオープンダイアログ起動
      JFileChooser chooser = new JFileChooser();
      chooser.addChoosableFileFilter(filter2);
      chooser.addChoosableFileFilter(filter1);
      chooser.addChoosableFileFilter(filter3);
      File file = new File(filename);
      if (file.exists())
        chooser.setCurrentDirectory(file);
      int ret_value = chooser.showOpenDialog(frame);
      if (ret_value != JFileChooser.APPROVE_OPTION)
        return;
      filename = chooser.getSelectedFile().getPath();

    } else {
      // On the direct path, a missing file is reported and removed from the history instead of
      // being opened.
      File file = new File(filename);
      if (file.exists() == false) {
        JOptionPane.showInternalMessageDialog(desktop, "ファイルが見つかりません。", "開く",
             JOptionPane.ERROR_MESSAGE);
        trance.removeHistory(filename);
        return;
      }
    }

    // ファイルが開いているかチェック
    JInternalFrame[] array = desktop.getAllFrames();
    int ans = 0;
    String dtitle = "", dtitle1 = "";
    // A '(更新)' suffix is cut from each title before comparing, so a title '/home/a.txt(更新)'
    // matches filename '/home/a.txt'; only the first matching frame is considered.
    for (int j = 0; j < array.length; j++) {
      dtitle = array[j].getTitle();
      int index = dtitle.indexOf("(更新)");
      if (index != -1) {
        dtitle = dtitle.substring(0, index);
      }
      if (dtitle.equals(filename)) {
        foundflag = 1;
        ans = JOptionPane.showInternalConfirmDialog(desktop,
                filename + "\nは既に開いています。\nこのまま続けますか。",
                "開く", JOptionPane.YES_NO_CANCEL_OPTION);
        // Cancel or closing the dialog aborts. No brings the existing frame forward, restoring it
        // if iconified, and aborts. Yes goes on to load another copy.
        if (ans == JOptionPane.CANCEL_OPTION || ans == JOptionPane.CLOSED_OPTION)
          return;
        if (ans == JOptionPane.NO_OPTION) {
          try {
            if (array[j].isIcon())
              array[j].setIcon(false);
            array[j].setSelected(true);
            array[j].toFront();
          } catch (PropertyVetoException ev) { }
          openflag = 0;
          return;
        }
        if (ans == JOptionPane.YES_OPTION) {
          // openflag 1 means a new frame is created below. It drops to 0, reusing the selected
          // frame, when that frame's title contains '無題' without '(更新)'. With no selected frame, a
          // new frame is always made, so iframe is never null when its title is set.
          openflag = 1;
          if (iframe != null) {
            dtitle1 = iframe.getTitle();
            int a1 = dtitle1.indexOf("無題");
            int a2 = dtitle1.indexOf("(更新)");
            if (a1 != -1 && a2 == -1)
              openflag = 0;
          }
        }
        break;
      }
    }
    if (foundflag == 0) {
      openflag = 1;
      if (iframe != null) {
        dtitle1 = iframe.getTitle();
        int a1 = dtitle1.indexOf("無題");
        int a2 = dtitle1.indexOf("(更新)");
        if (a1 != -1 && a2 == -1)
          openflag = 0;
      }
    }

    // ファイルをエディタオブジェクトにロードする処理

    PlainDocument doc = null;
    char[] buffer = new char[1024*4];

    // Default is EUCJIS. The first ESC byte (27) selects JIS and the first byte from 129 to 160
    // selects SJIS, ending the scan; pure ASCII stays EUCJIS. The result becomes the reader's
    // charset.
    String code1 = "EUCJIS";
    try {
      // ファイルのバイト列から漢字コードを判定する
      FileInputStream readin = new FileInputStream(filename);
      kanjicode.setText(trance.code[1]);
      while ((c = readin.read()) != -1) {
        if (c == 27) {
          code1 = "JIS";
          kanjicode.setText(trance.code[2]);
          readin.close();
          break;
        } else if (c > 128 && c < 161) {
          code1 = "SJIS";
          kanjicode.setText(trance.code[0]);
          readin.close();
          break;
        }
      }
      readin.close();
      filecode.addElement(code1);
    } catch (IOException ioe) {
      JOptionPane.showInternalMessageDialog(desktop, ioe.toString(), "エラー",
      JOptionPane.ERROR_MESSAGE);
    }

    try {
      in1 = new InputStreamReader(new FileInputStream(filename), code1);
    } catch (IOException ioe) {
      JOptionPane.showInternalMessageDialog(desktop, ioe.toString(), "エラー",
      JOptionPane.ERROR_MESSAGE);
      return;
    }

    doc = new PlainDocument ( );

    try {
      while ((c = in1.read(buffer, 0, buffer.length)) != -1) {
        // Insert the text at the end of the document.
        String val = new String(buffer, 0, c);
        doc.insertString(doc.getLength(), val, null);
      }

      // The search starts at the last character, so it finds a newline only if the text ends with
      // one; otherwise one is appended, which also gives an empty file a single newline.
      if (doc.getText(0, doc.getLength()).indexOf("\n", doc.getLength() - 1) == -1) {
        doc.insertString(doc.getLength(), "\n", null);
      }

      String lineinfo;
      // Any carriage return marks the file as CR+LF and the returns are removed, so the editor
      // holds LF-only text while filelf remembers the original style.
      if (doc.getText(0,doc.getLength()).indexOf("\r",0) != -1 ) {
        lineinfo = "CR+LF";
        for (int i = 0; i < doc.getLength(); i++) {
          if (doc.getText(i, 1).equals("\r")) {
            doc.remove(i, 1);
            doc.insertString(i, "", null);
          }
        }
      } else {
        lineinfo = "LF";
      }
      filelf.addElement(lineinfo);
    } catch (IOException ioe) {
      JOptionPane.showInternalMessageDialog(desktop, ioe.toString(), "エラー",
      JOptionPane.ERROR_MESSAGE);
    } catch(BadLocationException ex) {
      JOptionPane.showInternalMessageDialog(desktop, ex.getMessage(), "エラー",
      JOptionPane.ERROR_MESSAGE);
    }

    // The listeners are attached after loading, so the inserts and removals above are neither
    // undoable edits nor reported changes.
    doc.addUndoableEditListener(trance.undoHandler);
    doc.addDocumentListener(trance.doclistener);

    if (openflag == 1) {
      iframe = trance.createInternalFrame("(無題)");
      iframe.setSize(iframe.getPreferredSize());
      iframe.setFrameIcon(activeicon);
      desktop.add(iframe, 0);
      desktMan.activateFrame(iframe);
      try {
        iframe.setSelected(true);
      } catch (PropertyVetoException ex) { }
    }

    editor.setDocument(doc);
    editor.setEnabled(true);
    editor.setCaretPosition(0);
    // The title is the full path, which is what the already-open check compares against.
    iframe.setTitle(filename);
    savefilename = filename;
    filepaths.addElement(filename);
    opendir = filename;
    prop.put("Opendirectory", filename);
    flagin = true;
    flag = false;
    trance.addHistory(filename);
    trance.addFramestack(filename);
    String lowername = filename.toLowerCase();
    // The mode follows only the extension, case-insensitively.
    if (lowername.endsWith(".htm")|| lowername.endsWith(".html")) {
      htmflag = true;
      editmode.setText("HTML編集モード");
    } else {
      htmflag = false;
      editmode.setText("テキスト編集モード");
    }
    try {
      in1.close();
    } catch(IOException e) { JOptionPane.showInternalMessageDialog(desktop, e.toString(), "エラー",
                                   JOptionPane.ERROR_MESSAGE);
    }
  }
}
