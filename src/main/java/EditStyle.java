/*
 * Asks for attribute values in a modal dialog and rewrites attributes of the tag around the caret.
 * The one-argument constructor only runs askValue and stores the result in StyleTag.optionvalue.
 * The no-argument constructor collects each attribute's name and value span with a regex. It lets
 * OpenList pick a name through the static stringoption, asks for a new value and replaces the old
 * span. askValue blocks until actionPerformed disposes the dialog, and the field is copied into
 * value only for OK.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/* 属性値の入力と属性の編集
   EditStyle(attr) は属性値を尋ね、StyleTag.optionvalue に返します。
   EditStyle() はカーソル位置のタグの属性を OpenList で選ばせ、その値を書き換えます。 */
class EditStyle implements ActionListener {
  static String stringoption = "", stringvalue = "";
  JDialog dialog;
  JTextField valuetf;
  JButton start, cancell, file;
  String attr, value;

  public EditStyle(String attr) {
    StyleTag.optionvalue = askValue(attr);
  }

  public EditStyle() {
    String text = Trance.editor.getText();
    int caretpos = Trance.editor.getCaretPosition();
    int tagstartpos = text.lastIndexOf("<", caretpos);
    int tagendpos = text.indexOf(">", caretpos);
    Vector names = new Vector(), starts = new Vector(), ends = new Vector();
    // Attributes are collected only when no '>' lies between the last '<' and the caret.
    if (tagstartpos != -1 && tagendpos != -1 && text.lastIndexOf(">", caretpos - 1) < tagstartpos) {
      // Each match needs leading whitespace, so the tag name itself is skipped; group 2 is a
      // double-quoted, single-quoted or bare value. Example: <IMG SRC="a.gif" WIDTH=10> yields SRC
      // and WIDTH, with spans that include any quotes.
      Matcher m = Pattern.compile("\\s([\\w-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s\"'>]+)")
          .matcher(text.substring(tagstartpos, tagendpos));
      while (m.find()) {
        names.addElement(m.group(1));
        starts.addElement(Integer.valueOf(tagstartpos + m.start(2)));
        ends.addElement(Integer.valueOf(tagstartpos + m.end(2)));
      }
    }
    if (names.size() == 0) {
      JOptionPane.showMessageDialog(Trance.frame, "このタグの属性はありません。", "エラー",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    stringoption = "";
    String[] list = new String[names.size()];
    names.copyInto(list);
    new OpenList(list, "属性編集");
    // stringoption is emptied before the list, so if no name is set indexOf gives -1; with
    // duplicate attribute names the first one is edited.
    int i = names.indexOf(stringoption);
    if (i == -1)
      return;
    String newvalue = askValue(stringoption);
    if (newvalue.equals("select"))
      return;
    // The whole span, quotes included, is replaced and the new value is always double-quoted, so
    // WIDTH=10 becomes WIDTH="20".
    Trance.editor.replaceRange("\"" + newvalue + "\"", ((Integer) starts.elementAt(i)).intValue(),
                               ((Integer) ends.elementAt(i)).intValue());
  }

  /* 属性値を尋ねるダイアログ。何も入力しなければ select を返す */
  protected String askValue(String attr) {
    this.attr = attr;
    // "select" doubles as the cancel marker: it comes back on 中止, on closing the dialog, or when
    // OK is pressed with the preset text unchanged.
    value = "select";
    Font font = Trance.font1;
    Color backcolor = Trance.backcolor;
    dialog = new JDialog(Trance.frame, attr, true);
    dialog.setBackground(backcolor);
    valuetf = new JTextField(value, 20);
    valuetf.setFont(font);
    valuetf.selectAll();
    JPanel valuepanel = new JPanel(new BorderLayout());
    valuepanel.setBorder(new TitledBorder(LineBorder.createBlackLineBorder(), attr + " の値"));
    valuepanel.setBackground(backcolor);
    valuepanel.add(valuetf, BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setBackground(backcolor);
    Box row = Box.createHorizontalBox();
    start = addButton("  OK  ", row, buttonPanel);
    file = addButton(" ファイル ", row, buttonPanel);
    cancell = addButton("　中止　", row, buttonPanel);
    dialog.getContentPane().add(valuepanel, BorderLayout.CENTER);
    dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    dialog.pack();
    Dimension screenSize = dialog.getToolkit().getScreenSize();
    dialog.setLocation((screenSize.width - dialog.getSize().width) / 2,
                       (screenSize.height - dialog.getSize().height) / 2);
    dialog.setVisible(true);
    return value;
  }

  protected JButton addButton(String name, Box panel, JPanel pane) {
    JButton b = new JButton(name);
    b.addActionListener(this);
    b.setBackground(Color.white);
    b.setForeground(Color.blue);
    b.setBorder(Trance.border);
    b.setFont(new Font("Dialog", Font.BOLD, 16));
    panel.add(b);
    panel.add(Box.createHorizontalStrut(5));
    pane.add(panel);
    return b;
  }

  public void actionPerformed(ActionEvent e) {
    // The file button leaves the dialog open; if stringvalue is non-empty after InsertSrc returns,
    // it replaces the field text.
    if (e.getSource() == file) {
      new InsertSrc(attr.toLowerCase(), true);
      if (!stringvalue.equals(""))
        valuetf.setText(stringvalue);
      return;
    }
    if (e.getSource() == start)
      value = valuetf.getText();
    dialog.dispose();
  }
}
