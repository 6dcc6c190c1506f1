/* タグの挿入
   OpenList で選んだタグを、キーワードに従ってカーソル位置に挿入します。
   タグ挿入: <T></T>（カーソルは間に）、開始タグ挿入: <T>、終タグ挿入: </T> */
class InsertTag {
  /**
   * Holds the chosen tag after OpenList returns; it is emptied first, so when nothing is chosen no
   * insertion happens.
   */
  static String stringtag = "";
  String taglist[] = {"A","ADDRESS","APPLET","B","BIG","BLOCKQUOTE","BODY","CAPTION","CENTER",
                      "CODE","DIV","EM","FONT","FORM","FRAMESET","H1","H2","H3","H4","H5","H6",
                      "HEAD","HTML","I","LI","MAP","NOFRAMES","OL","OPTION","P","PRE","SCRIPT",
                      "SELECT","SMALL","SPAN","STRONG","STYLE","SUB","SUP","TABLE","TD","TEXTAREA",
                      "TH","TITLE","TR","TT","U","UL"};

  public InsertTag(String keyword) {
    stringtag = "";
    new OpenList(taglist, keyword);
    if (stringtag == null || stringtag.equals(""))
      return;
    int caretpos = Trance.editor.getCaretPosition();
    if (keyword.equals("タグ挿入")) {
      Trance.editor.insert("<" + stringtag + "></" + stringtag + ">", caretpos);
      // Puts the caret between the two tags: for "B" at caret 5, "<B></B>" is inserted and the
      // caret moves to 8.
      Trance.editor.setCaretPosition(caretpos + stringtag.length() + 2);
    } else if (keyword.equals("開始タグ挿入")) {
      Trance.editor.insert("<" + stringtag + ">", caretpos);
    } else {
      Trance.editor.insert("</" + stringtag + ">", caretpos);
    }
  }
}
