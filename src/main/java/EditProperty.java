/*
 * Edits the inline STYLE attribute of the tag around the caret in the shared editor. The
 * constructor finds the enclosing tag, then either appends a "property: value" declaration (adding
 * STYLE if absent) or replaces the value of the declaration containing the caret. Choices are read
 * back from the static fields styleproperty and stvalue after each OpenList dialog; both are
 * emptied first, so an untouched field means nothing was chosen.
 */
import javax.swing.JOptionPane;

/* スタイル属性（CSS）の編集
   スタイル挿入: OpenList でプロパティ（style）と値（value）を選び、
   カーソル位置のタグの STYLE="..." に書き加えます（なければ属性を加えます）。
   プロパティ値編集: カーソル位置のプロパティの値を、同じように選んだ値に書き換えます。 */
class EditProperty {
  static String styleproperty = "", stvalue = "";
  String propertylist[] = {"color","background-color","background-image","font-family","font-size",
                           "font-style","font-weight","text-align","text-decoration","text-indent",
                           "line-height","letter-spacing","margin","padding","border","width",
                           "height","writing-mode"};
  /**
   * Row i lists the values offered for propertylist[i]; both arrays must keep the same length and
   * order.
   */
  String valuelist[][] = {
    {"black","white","red","green","blue","yellow","gray","#000000"},
    {"white","black","red","green","blue","yellow","gray","transparent","#ffffff"},
    {"url()","none"},
    {"serif","sans-serif","monospace","ＭＳ 明朝","ＭＳ ゴシック"},
    {"small","medium","large","x-large","10pt","12pt","14pt","16pt","120%"},
    {"normal","italic","oblique"},
    {"normal","bold","bolder","lighter"},
    {"left","center","right","justify"},
    {"none","underline","overline","line-through"},
    {"1em","2em","10px"},
    {"normal","120%","150%","200%"},
    {"normal","1px","2px","0.5em"},
    {"0","5px","10px","1em","auto"},
    {"0","5px","10px","1em"},
    {"none","1px solid black","2px solid gray","1px dotted black"},
    {"auto","100px","50%","100%"},
    {"auto","100px","50%","100%"},
    {"lr-tb","tb-rl"}};

  public EditProperty(String keyword) {
    String text = Trance.editor.getText();
    int caretpos = Trance.editor.getCaretPosition();
    int tagstartpos = text.lastIndexOf("<", caretpos);
    int tagendpos = text.indexOf(">", caretpos);
    // The caret is inside a tag only when the last '>' before it comes before the last '<'.
    if (tagstartpos == -1 || tagendpos == -1 || text.lastIndexOf(">", caretpos - 1) > tagstartpos) {
      JOptionPane.showMessageDialog(Trance.frame, "カーソルをタグの中に置いてください。", "エラー",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    String tag = text.substring(tagstartpos, tagendpos).toUpperCase();
    int stylepos = tag.indexOf(" STYLE=\"");
    // 8 is the length of ` STYLE="`, so valuestart is the first character inside the quotes; a tag
    // at 10 with the match at offset 3 gives 21. Uppercasing the tag makes the search ignore case.
    int valuestart = tagstartpos + stylepos + 8;
    int valueend = stylepos == -1 ? -1 : text.indexOf("\"", valuestart);

    if (keyword.equals("スタイル挿入")) {
      styleproperty = "";
      new OpenList(propertylist, "style");
      if (styleproperty == null || styleproperty.equals("") || !chooseValue(styleproperty, ""))
        return;
      String declaration = styleproperty + ": " + stvalue;
      if (stylepos == -1) {
        Trance.editor.insert(" STYLE=\"" + declaration + "\"", tagendpos);
      } else {
        String old = text.substring(valuestart, valueend).trim();
        // Example: old "color: red" becomes "color: red; margin: 0", old "color: red;" only gets a
        // space before the new declaration, and an empty value gets neither.
        if (old.equals("") || old.endsWith(";"))
          Trance.editor.replaceRange(old + (old.equals("") ? "" : " ") + declaration, valuestart, valueend);
        else
          Trance.editor.replaceRange(old + "; " + declaration, valuestart, valueend);
      }
      return;
    }

    // プロパティ値編集：カーソルを含む「プロパティ: 値」を探す
    if (stylepos == -1 || caretpos < valuestart || caretpos > valueend) {
      JOptionPane.showMessageDialog(Trance.frame, "カーソルをSTYLE属性の中に置いてください。", "エラー",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The declaration runs from just after the previous ';' (never before valuestart) to the next
    // ';' or the closing quote, whichever comes first.
    int start = Math.max(text.lastIndexOf(";", caretpos - 1) + 1, valuestart);
    int end = text.indexOf(";", caretpos);
    if (end == -1 || end > valueend)
      end = valueend;
    int colon = text.indexOf(":", start);
    if (colon == -1 || colon > end)
      return;
    String property = text.substring(start, colon).trim();
    String oldvalue = text.substring(colon + 1, end).trim();
    if (!chooseValue(property, oldvalue))
      return;
    // Only the text after the colon changes, so "font-size: 12pt" becomes "font-size: 14pt" and a
    // following ';' is kept.
    Trance.editor.replaceRange(" " + stvalue, colon + 1, end);
  }

  /* プロパティの値を選ばせる。中止したときは false */
  protected boolean chooseValue(String property, String oldvalue) {
    // An unknown property offers just its current value; matching ignores case, so "COLOR" uses
    // the color row.
    String[] values = {oldvalue};
    for (int i = 0; i < propertylist.length; i++) {
      if (propertylist[i].equalsIgnoreCase(property))
        values = valuelist[i];
    }
    stvalue = "";
    new OpenList(values, "value");
    return stvalue != null && !stvalue.equals("");
  }
}
