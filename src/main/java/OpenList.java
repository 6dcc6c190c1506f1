/*
 * Shows a modal picker that lists the given strings under an editable text field, and hands the
 * chosen text to a static field of another class selected by keyword. The constructor builds and
 * shows the dialog. Because the dialog is modal, setVisible blocks until OK or 中止 disposes it, so
 * returnvalue is already set when the keyword checks run. Selecting a list entry copies it into
 * the text field, and OK returns whatever the field then holds.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OpenList extends JDialog implements ActionListener, ListSelectionListener
{
  JButton cancell, start;
  JTextField tagtf;
  JList optionlist;
  JDialog dialog;

  String[] list;

  String keyword, returnvalue;
  Font font;
  Color backcolor;

  /**
   * keyword both titles the dialog and picks the destination; a keyword matching none of the
   * checks leaves the result unused. Closing the window without a button leaves returnvalue null.
   */
  public OpenList(String[] list, String keyword) {
    this.keyword = keyword;
    this.list = list;

    createDialog();
    if (this.keyword.equals("value")) {
      EditProperty.stvalue = returnvalue;
    }
    if(this.keyword.equals("style")) {
      EditProperty.styleproperty = returnvalue;
    }

    if(this.keyword.equals("タグ挿入") ||
       this.keyword.equals("開始タグ挿入") ||
       this.keyword.equals("終タグ挿入")) {
      InsertTag.stringtag = returnvalue;
    }
    if(this.keyword.equals("属性挿入")) {
      StyleTag.stringoption = returnvalue;
    }
    if(this.keyword.equals("属性編集")) {
      EditStyle.stringoption = returnvalue;
    }
  }

  // --- START CreateDialog() メソッド
  public void createDialog() {
   	dialog = new JDialog(Trance.frame , keyword, true);
    font = Trance.font1;
    backcolor = Trance.backcolor;
    dialog.setBackground(backcolor);

    // The field starts with the first entry, so list needs at least one element.
    tagtf = createTextField(list[0], 14);

    optionlist = new JList(list);
    optionlist.setVisibleRowCount(10);

    JScrollPane pane = new JScrollPane(optionlist);
    optionlist.addListSelectionListener(this);
    JPanel optionpanel = new JPanel(new BorderLayout());
    optionpanel.setBorder(new TitledBorder(LineBorder.createBlackLineBorder(), "属性選択"));

    optionpanel.setBackground(backcolor);
    optionpanel.setFont(font);
    optionpanel.add(pane, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setBackground(backcolor);
    Box row = Box.createHorizontalBox();
    start = addButton("  OK  ", row, buttonPanel);
    cancell = addButton("　中止　", row, buttonPanel);

    dialog.getContentPane().add(tagtf, BorderLayout.NORTH);
    dialog.getContentPane().add(optionpanel, BorderLayout.CENTER);
    dialog.getContentPane().add(buttonPanel,   BorderLayout.SOUTH);

    dialog.pack();

    // Centres the packed dialog: a 1920-wide screen and a 400-wide dialog give x = 760.
    Dimension screenSize = getToolkit().getScreenSize();
    dialog.setLocation((screenSize.width-dialog.getSize().width)/2,
                       (screenSize.height-dialog.getSize().height)/2);
    dialog.setVisible(true);

  } // END CreateDialog() method
  public void valueChanged(ListSelectionEvent ev) {
    // String.valueOf turns an empty selection into the text "null" instead of throwing.
    String str = String.valueOf(optionlist.getSelectedValue());
    tagtf.setText(str);
  }

  protected JTextField createTextField(String str, int columns) {
    JTextField jtf = new JTextField(str, columns);
    jtf.setFont(font);
    jtf.setBackground(Color.white);
    jtf.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jtf.setCursor(new Cursor(Cursor.TEXT_CURSOR));
      }
    });
    jtf.selectAll();

    return jtf;
  }
  /**
   * Each button goes into the shared Box followed by a 5-pixel gap, and both buttons report to
   * this dialog's actionPerformed.
   */
  protected JButton addButton(String name, Box panel, JPanel pane){
    JButton b = new JButton(name);
    b.addActionListener(this);
    b.setEnabled(true);
    b.setBackground(Color.white);
    b.setForeground(Color.blue);
    b.setBorder(Trance.border);
    b.setFont(new Font("Dialog", Font.BOLD, 16));
    panel.add(b);
    panel.add(Box.createHorizontalStrut(5));
    pane.add(panel);
    return b;
  }

  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == cancell) {
      dialog.dispose();
      // 中止 yields an empty string; OK yields the field text, possibly edited by hand.
      returnvalue = "";
    }
    else if (ae.getSource() == start) {
      returnvalue = tagtf.getText();
      dialog.dispose();
    }
  } // --- END ActionPerformed() メソッド
}
//--- CLASS END
