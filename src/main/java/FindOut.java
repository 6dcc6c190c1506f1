/*
 * Shows a modal search or replace dialog over the text in Trance.editor and keeps two histories of
 * recently used strings. The constructor builds the controls for the given mode and then shows the
 * dialog. actionPerformed handles every button and combo box: a combo pick is copied into its text
 * field, find selects the next match in the chosen direction, replace overwrites that selection,
 * and replace-all rewrites every match from the start of the text. Strings that are used
 * successfully move to the front of the shared history vectors through addArray. Closing writes
 * both histories into Trance.prop and then disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The window the user sees is the separate dialog field, not this object; this instance only
 * serves as the listener for every button and combo box.
 */
class FindOut extends JDialog implements ActionListener{

    /**
     * tikan starts disabled in replace mode and is enabled only by a successful find, so a single
     * replacement follows a find that selected a match.
     */
    final JButton clear, find, tikan, alltikan;

    final JTextField inputString, portString;
    final JComboBox findCombo, portCombo;
    final JRadioButton uprb, downrb;

    JDialog dialog;
    Font font = Trance.font1;
    Color backcolor = Trance.backcolor;

    /**
     * These start as the same Vector objects held in Trance and are the data the combo boxes are
     * built on, so the in-place edits made by addArray change the shared history.
     */
    Vector kensakulist;
    Vector tikanlist;

    /**
     * With mode "find" only the find and close buttons appear; "port" adds both replace buttons
     * and the replacement-string rows. Because the dialog is modal, the constructor returns only
     * after close has disposed it.
     */
    public FindOut(String mode){

		uprb = new JRadioButton("文章頭");
		uprb.setBackground(backcolor);
		downrb = new JRadioButton("文章末");
		downrb.setBackground(backcolor);
		ButtonGroup directiongroup = new ButtonGroup();
		directiongroup.add(uprb);
		directiongroup.add(downrb);
		downrb.setSelected(true);

		kensakulist = Trance.rememberedkensaku;
		tikanlist = Trance.rememberedtikan;
		findCombo = createComboBox(kensakulist);
		portString = createTextField();
		portCombo = createComboBox(tikanlist);
		inputString = createTextField();

		JPanel buttonpanel = new JPanel();
		buttonpanel.setBackground(backcolor);
		Box bp = Box.createVerticalBox();

		find = addButton("　次を検索　");
		tikan = addButton("　置　　換　");
		alltikan = addButton("　全て置換　");
		clear = addButton("　閉 じ る　");

		Box optionpanel = Box.createVerticalBox();
		addLabel("検索文字列入力",optionpanel);
		optionpanel.add(inputString);

		JLabel findlabel = new JLabel("文字列選択");
		JPanel findpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		findpanel.setBackground(backcolor);
		// Negative top and bottom insets pull the label rows closer together inside the vertical
		// box.
		findpanel.setBorder(new EmptyBorder(-5,0,-5,0));
		findlabel.setBackground(backcolor);
		findlabel.setFont(font);
		findpanel.add(findlabel);
		findpanel.add(findCombo);

		optionpanel.add(findpanel);
		optionpanel.add(Box.createVerticalStrut(5));

		JLabel label = new JLabel("検索方向　");
		JPanel directionpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		directionpanel.setBackground(backcolor);
		directionpanel.setBorder(new EmptyBorder(-5,0,-5,0));
		label.setFont(font);
		directionpanel.add(label);
		directionpanel.add(uprb);
		directionpanel.add(downrb);

		String title = "";

		if(mode.equals("find")){
			title  = "検索";
			bp.add(find);
			bp.add(Box.createVerticalStrut(5));
			bp.add(clear);
			buttonpanel.add(bp);

			optionpanel.add(directionpanel);
		}

		if(mode.equals("port")){
			title = "置換";
			bp.add(find);
			bp.add(Box.createVerticalStrut(5));
			bp.add(tikan);
			tikan.setEnabled(false);
			bp.add(Box.createVerticalStrut(5));
			bp.add(alltikan);
			bp.add(Box.createVerticalStrut(5));
			bp.add(clear);
			buttonpanel.add(bp);

			addLabel("置換文字列入力",optionpanel);
			optionpanel.add(portString);

			JLabel portlabel = new JLabel("文字列選択");
			JPanel portpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			portpanel.setBackground(backcolor);
			portpanel.setBorder(new EmptyBorder(-5,0,-5,0));
			findlabel.setBackground(backcolor);
			portlabel.setFont(font);
			portpanel.add(portlabel);
			portpanel.add(portCombo);

			optionpanel.add(portpanel);
			optionpanel.add(Box.createVerticalStrut(5));
			optionpanel.add(directionpanel);
		}

		JPanel newbp = new JPanel();
		newbp.setBackground(backcolor);
		newbp.add(optionpanel);
		newbp.setBorder(new EmptyBorder(0,10,0,10));

		JPanel dialogpanel = new JPanel(new BorderLayout());
		dialogpanel.setBackground(backcolor);
		dialogpanel.add(newbp,"West");
		dialogpanel.add(buttonpanel,"Center");

		// Modal, with Trance.frame as owner, so the setVisible call below blocks until the dialog
		// is disposed.
		dialog = new JDialog(Trance.frame, title, true);
		dialog.setBackground(backcolor);
		dialog.getContentPane().add(dialogpanel,"Center");
		dialog.pack();

		// Centres the dialog on screen; for example, a 1920-pixel-wide screen and a 400-pixel-wide
		// dialog give x = 760.
		Dimension d = getToolkit().getScreenSize();
		dialog.setLocation(((d.width - dialog.getSize().width) / 2),
		    			    ((d.height - dialog.getSize().height) / 2));

		dialog.setVisible(true);
    }

    protected JTextField createTextField(){
		final JTextField textfield = new JTextField(15);
		textfield.setFont(font);
		textfield.addMouseListener(new MouseAdapter(){
		    public void mouseReleased(MouseEvent e){
				// A release with button 3 or modifiers 4 in the event description replaces the
				// field's whole content with the clipboard text.
				if( (e.paramString().indexOf("button=3")!=-1)|
			    	(e.paramString().indexOf("mods=4")!=-1)){
				    textfield.setText("");
				    textfield.paste();
				}
		    }
		});
		return textfield;
    }

    /**
     * Editable, so a new string can also be typed; choosing or entering an item fires
     * actionPerformed, which copies it into the matching text field.
     */
    protected JComboBox createComboBox(Vector s){
		JComboBox combobox = new JComboBox(s);
		combobox.setFont(font);
		combobox.setEditable(true);
		combobox.setMaximumRowCount(5);
		combobox.addActionListener(this);

		return combobox;
    }

    protected JLabel addLabel(String str, Box p){
		JLabel label = new JLabel(str);
		JPanel jp = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jp.setBackground(backcolor);
		jp.setBorder(new EmptyBorder(-5,0,-5,0));
		label.setBackground(backcolor);
		label.setFont(font);
		jp.add(label);
		p.add(jp);
		return label;
    }

    protected JButton addButton(String str){
		JButton button = new JButton(str);
		button.addActionListener(this);
		button.setEnabled(true);
		button.setBackground(Color.white);
		button.setForeground(Color.black);
		button.setBorder(Trance.border);
		button.setFont(font);
		return button;
    }

    public void actionPerformed(ActionEvent e){

		String s = "";
		String kensakuconcat = "";
		String tikanconcat = "";
		int alltikancount = 0;

		if(e.getSource() == findCombo){
		    s = (String)findCombo.getSelectedItem();
		    inputString.setText(s);
		}

		if(e.getSource() == portCombo){
		    s = (String)portCombo.getSelectedItem();
		    portString.setText(s);
		}

		// Each history entry is stored followed by "+", so ["ab","c"] becomes "ab+c+" and an empty
		// list becomes "". Close returns before the editor text is read.
		if(e.getSource() == clear){
		    for(int i=0;i<kensakulist.size();i++){
				kensakuconcat = kensakuconcat+kensakulist.elementAt(i)+"+";
		    }
	    	Trance.prop.put("Kensaku",kensakuconcat);

		    for(int i=0;i<tikanlist.size();i++){
				tikanconcat = tikanconcat+tikanlist.elementAt(i)+"+";
		    }
		    Trance.prop.put("Tikan",tikanconcat);

		    dialog.dispose();
		    return;
		}

		// When the editor is empty, find and both replace buttons do nothing and show no message.
		s = Trance.editor.getText();
	
		if(s.equals("")){
		    return;
		}
	
		int cp = Trance.editor.getCaretPosition();     //キャレットの位置
		int textlast = s.length()-1;                  //文章の末尾位置
		// true means the search runs toward the end of the text.
		boolean ud = downrb.isSelected();
	
		if(e.getSource() == find){

		    int p=0;

		    String str = inputString.getText();
		    int len = str.length();

		    if(ud){
		        // A caret after the last character leaves nothing to search forward, so the method
		        // returns without a message.
		        if(cp>textlast){
		            return;
		        }
		        p = s.indexOf(str, cp);            //文末方向に検索
		    }else{
		        // Searching from cp-len-1 skips a match that ends at the caret; with caret 10 and
		        // a length-3 string, the search starts at index 6, so a match at 7 is not found
		        // again.
		        if(cp-len-1<0){
		            return;
		        }
		        p = s.lastIndexOf(str, cp-len-1);  //文頭方向に検索
		    }

		    if(p!=-1){
		        tikan.setEnabled(true);

		        // The match is selected so that the replace button can overwrite exactly this
		        // range.
		        Trance.editor.select(p, p+len);  //選択待状態に移行
				kensakulist = addArray(kensakulist, str);
				Trance.rememberedkensaku = kensakulist;
		        findCombo.getEditor().setItem(str);
		        findCombo.setSelectedItem(str);
		    }else{
				JOptionPane.showMessageDialog(dialog,"指定の文字列は見当たりません","エラー",JOptionPane.ERROR_MESSAGE);
		    }
		}

		// Replaces whatever is selected at this moment, then disables the button until the next
		// successful find.
		if(e.getSource() == tikan){
		    String str = portString.getText();
		    Trance.editor.replaceSelection(str);
		    tikanlist = addArray(tikanlist, str);
		    Trance.rememberedtikan = tikanlist;
		    portCombo.getEditor().setItem(str);
		    portCombo.setSelectedItem(str);

		    tikan.setEnabled(false);
		}

		if(e.getSource() == alltikan){

		    String str = inputString.getText();
		    // An empty search string must stop here, because indexOf would match it at every
		    // position.
		    if(str.equals("")){
		        return;
		    }
		    
		    String tikanstr = portString.getText();

		    int k=0;
		    int from=0;
		    int len = tikanstr.length();
		    int len2 = inputString.getText().length();
		    String targetstr;

		    for(;;){

		    	// The text is read again on every pass because each replacement shifts the
		    	// positions after it.
		    	targetstr = Trance.editor.getText();

		        // Example: in "aa", replacing "a" with "ab" matches at 0, giving "aba" with from =
		        // 2, then at 2, giving "abab" with from = 4, then finds nothing, so the count is 2
		        // and the loop ends even though the replacement contains the search string.
		        k = targetstr.indexOf(str,from);

		        if(k==-1){
		            break;
		        }

		        Trance.editor.select(k, k+len2);
		        Trance.editor.replaceSelection(tikanstr);

		        // continue right after the inserted replacement text
		        from = k+len;
		        alltikancount++;
	    	}

		    // The counts are added to the histories only when at least one replacement was made.
		    if(alltikancount>=1){
		        String message = "個所置換しました。";
				kensakulist = addArray(kensakulist, str);
				tikanlist = addArray(tikanlist, tikanstr);
				Trance.rememberedkensaku = kensakulist;
				Trance.rememberedtikan = tikanlist;
		        findCombo.getEditor().setItem(str);
		        findCombo.setSelectedItem(str);
		        portCombo.getEditor().setItem(tikanstr);
		        portCombo.setSelectedItem(tikanstr);
				JOptionPane.showMessageDialog(dialog,str+"を"+tikanstr+"に"+String.valueOf(alltikancount)+message,"確認",JOptionPane.INFORMATION_MESSAGE);
		    }else{
				JOptionPane.showMessageDialog(dialog,"指定の文字列は見当たりません","エラー",JOptionPane.ERROR_MESSAGE);
		    }
		}
    }

    /**
     * Moves str to the front, first removing one earlier equal entry so it is not listed twice,
     * and keeps at most ten entries.
     */
    public Vector addArray(Vector vector,String str){
    
		vector.removeElement(str);
		vector.insertElementAt(str, 0);
	
		// Adding a new string to a list of ten gives eleven, and the oldest entry, now at index
		// 10, is dropped; re-adding an existing string keeps the size unchanged.
		if(vector.size()>=11){
			vector.removeElementAt(10);
		}
	    
		return vector;
    }

}
