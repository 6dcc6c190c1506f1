/*
 * Shows a text cursor whenever the mouse enters Makehtm's codebase component.
 */
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MakehtmClosure2 extends MouseAdapter {
    private final Makehtm adaptee;
    MakehtmClosure2(Makehtm adaptee) {
	this.adaptee = adaptee;
    }
    public void mouseEntered(MouseEvent e) {
	adaptee.codebase.setCursor(new Cursor(Cursor.TEXT_CURSOR));

    }
}
