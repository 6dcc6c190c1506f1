/*
 * Mouse listener for Makehtm's hyoudai field: a right-button release replaces the field's text
 * with the clipboard contents, and entering the field shows a text cursor.
 */
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MakehtmClosure extends MouseAdapter {

    private final Makehtm adaptee;
    MakehtmClosure(Makehtm adaptee) {
	this.adaptee = adaptee;
    }
    public void mouseReleased(MouseEvent e) {
	if((e.paramString().indexOf("button=3")!=-1)||
	   (e.paramString().indexOf("mods=4")!=-1)){
	    adaptee.hyoudai.setText("");
	    adaptee.hyoudai.paste();
	}
    }
    public void mouseEntered(MouseEvent e) {
	adaptee.hyoudai.setCursor(new Cursor(Cursor.TEXT_CURSOR));
    }
}
