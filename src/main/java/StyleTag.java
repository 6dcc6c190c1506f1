/*
 * Inserts an HTML attribute into the tag around the editor's caret. The constructor takes the tag
 * name between the nearest '<' before the caret and the next '>', looks it up in sttaglist, and
 * picks that tag's attribute list; an unknown name or a caret outside a tag shows an error dialog
 * instead. Otherwise it opens OpenList with the list and reads the static stringoption afterwards.
 * An attribute ending in '=' gets its value through EditStyle and optionvalue, and a listed flag
 * attribute is inserted as is, both just before the tag's '>'.
 */
import javax.swing.JOptionPane;

class StyleTag{
  /**
   * Shared static results: stringoption is read as the chosen attribute and optionvalue as its
   * value, right after OpenList and EditStyle are constructed.
   */
  static String stringoption="",optionvalue="";
  /**
   * A name's index in this array is its case number in the switch below, e.g. IMG at 16 selects
   * imgTag, so the order of the two must stay in step.
   */
  String sttaglist[]={"A","APPLET","AREA","BASE","BASEFONT","BGSOUND","BODY","BR","CAPTION","DIV",
		      "EMBED","FONT","FORM","FRAME","FRAMESET","HR","IMG","INPUT","ISINDEX","LI",
		      "LINK","MAP","META","OL","OPTION","P","PARAM","SELECT","TABLE","TEXTAREA",
		      "TD","TH","TR"};
  /**
   * Each entry starts with a space and ends in '=' when the attribute takes a value; entries
   * without '=' are flag attributes.
   */
  String metaTag[]={" HTTP-EQUIV="," CONTENT="," NAME="," URL="};
  String embedTag[]={" SRC="," VOLUME="," WIDTH="," HEIGHT="};
  String bgsoundTag[]={" SRC="," LOOP="};
  String aTag[]={" HREF="," NAME="," TARGET="};
  String appletTag[]={" CODE="," CODEBASE="," WIDTH="," HEIGHT="};
  String areaTag[]={" SHAPE="," COORDS="," HREF="," NOHREF"};
  String baseTag[]={" HREF="," TARGET="};
  String basefontTag[]={" SIZE="};
  String bodyTag[]={" ALINK="," BACKGROUND="," BGCOLOR="," LINK="," TEXT="," VLINK="};
  String brTag[]={" CLEAR="};
  String captionTag[]={" ALIGN="};
  String divTag[]={" ALIGN="};
  String fontTag[]={" COLOR="," SIZE="};
  String formTag[]={" ACTION="," ENCTYPE="," METHOD="};
  String frameTag[]={" MARGINHEIGHT="," MARGINWIDTH="," NAME="," NORESIZE"
		     ," SCROLLING="," SRC="};
  String framesetTag[]={" COLS="," ROWS="};
  String hrTag[]={" ALIGN="," NOSHADE"," SIZE="," WIDTH="};
  String imgTag[]={" ALIGN="," ALT="," BORDER="," HSPACE="," VSPACE="," ISMAP"
		   ," LOWSRC="," SRC="," USEMAP="," WIDTH="," HEIGHT="};
  String inputTag[]={" CHECKED"," MAXLENGTH="," NAME="," SIZE="," SRC="," TYPE="," VALUE="};
  String isindexTag[]={" ACTION="," PROMPT="};
  String liTag[]={" TYPE="," VALUE="};
  String linkTag[]={" HREF="};
  String mapTag[]={" NAME="};
  String olTag[]={" START="};
  String optionTag[]={" SELECTED"," VALUE="};
  String pTag[]={" ALIGN="};
  String paramTag[]={" NAME="," VALUE="};
  String selectTag[]={" MULTIPLE"," NAME="," SIZE="};
  String tableTag[]={" BORDER="," BACKGROUND="," BORDERCOLOR="," BORDERCOLORDARK="
		     ," BORDERCOLORLIGHT="," CELLPADDING="," CELLSPACING="," ALIGN="
		     ," WIDTH="," HEIGHT="," BGCOLOR="};
  String textareaTag[]={" COLS="," NAME="," ROWS="," WRAP="};
  String tdTag[]={" ALIGN="," BACKGROUND="," BGCOLOR="," BORDERCOLOR="," BORDERCOLORDARK="
		  ," BORDERCOLORLIGHT="," COLSPAN="," HEIGHT="," NOWRAP"
		  ," ROWSPAN="," VALIGN="," WIDTH="};
  String thTag[]={" ALIGN="," BACKGROUND="," BGCOLOR="," BORDERCOLOR="," BORDERCOLORDARK="
		  ," BORDERCOLORLIGHT="," COLSPAN="," HEIGHT="," NOWRAP"
		  ," ROWSPAN="," VALIGN="," WIDTH="};
  String trTag[]={" ALIGN="," VALIGN="," BACKGROUND="," BGCOLOR="," BORDERCOLOR="
		  ," BORDERCOLORDARK="," BORDERCOLORLIGHT="};
  String openTag[];
  String stcommand; 

  public StyleTag(){
    boolean breakTag=false;
    int k=0,j=0,m=0;
    String sttag="";
    String text=Trance.editor.getText();
    int caretpos=Trance.editor.getCaretPosition();
    j=text.lastIndexOf("<",caretpos);
    k=text.indexOf(">",caretpos);
    // If a '>' lies between that '<' and the caret, the caret is after a closed tag; k = -1 then
    // makes the loop below do nothing, so sttag stays empty and the lookup fails.
    if(j==-1||text.lastIndexOf(">",caretpos-1)>j)k=-1; // カーソルがタグの外
    // Scans from just after '<' to the first space or the '>', e.g. '<IMG SRC=a>' with the caret
    // after IMG gives sttag "IMG".
    for(m=j+1;m<=k;m++){
      if(text.substring(m,m+1).equals(" ")){
	sttag=text.substring(j+1,m);
	break;
      }
      sttag=text.substring(j+1,m);
    }
    // Matching ignores case; m ends as the found index, or 50 when nothing matches, including an
    // empty name.
    for(int i=0;i<sttaglist.length;i++){
      if(sttag.equalsIgnoreCase(sttaglist[i])){
	m=i;
	break;
      }else
	m=50;
    }
    switch(m){
    case 0: openTag=aTag;
      break;
    case 1: openTag=appletTag;
      break;
    case 2: openTag=areaTag;
      break;
    case 3: openTag=baseTag;
      break;
    case 4: openTag=basefontTag;
      break;
    case 5: openTag=bgsoundTag;
      break;
    case 6: openTag=bodyTag;
      break;
    case 7: openTag=brTag;
      break;
    case 8: openTag=captionTag;
      break;
    case 9: openTag=divTag;
      break;
    case 10: openTag=embedTag;
      break;
    case 11: openTag=fontTag;
      break;
    case 12: openTag=formTag;
      break;
    case 13: openTag=frameTag;
      break;
    case 14: openTag=framesetTag;
      break;
    case 15: openTag=hrTag;
      break;
    case 16: openTag=imgTag;
      break;
    case 17: openTag=inputTag;
      break;
    case 18: openTag=isindexTag;
      break;
    case 19: openTag=liTag;
      break;
    case 20: openTag=linkTag;
      break;
    case 21: openTag=mapTag;
      break;
    case 22: openTag=metaTag;
      break;
    case 23: openTag=olTag;
      break;
    case 24: openTag=optionTag;
      break;
    case 25: openTag=pTag;
      break;
    case 26: openTag=paramTag;
      break;
    case 27: openTag=selectTag;
      break;
    case 28: openTag=tableTag;
      break;
    case 29: openTag=textareaTag;
      break;
    case 30: openTag=tdTag;
      break;
    case 31: openTag=thTag;
      break;
    case 32: openTag=trTag;
      break;
    case 50: breakTag=true;
      JOptionPane.showMessageDialog(Trance.frame,"このタグの属性はありません。","エラー",JOptionPane.ERROR_MESSAGE);
      break;
    }
    if(!breakTag){
      // stringoption is read right after OpenList is constructed, so the choice must be in place
      // by then; an empty string means nothing is inserted.
      new OpenList(openTag,"属性挿入");
      if(!stringoption.equals("")){
	if(stringoption.indexOf("=")!=-1){
	  // Strips the leading space and the trailing '=', e.g. " SRC=" becomes "SRC".
	  String attr=stringoption.substring(1,stringoption.length()-1);
	  new EditStyle(attr); 
	  // A value of "select" is treated as no value and is written as empty quotes.
	  if(optionvalue.equals("select"))
	    optionvalue="";
	  // e.g. attr SRC and value a.gif give ' SRC="a.gif"', inserted at k, just before the '>'.
	  stringoption=" "+attr+"="+"\""+optionvalue+"\"";
	  Trance.editor.insert(stringoption,k); 
	}else{
	  // Only these flag attributes are inserted without a value; any other choice that has no '='
	  // is dropped.
	  if(stringoption.equalsIgnoreCase(" NOHREF")||stringoption.equalsIgnoreCase(" NORESIZE")||
	     stringoption.equalsIgnoreCase(" NOSHADE")||stringoption.equalsIgnoreCase(" CHECKED")||
	     stringoption.equalsIgnoreCase(" ISMAP")||stringoption.equalsIgnoreCase(" SELECTED")||
	     stringoption.equalsIgnoreCase(" MULTIPLE")||stringoption.equalsIgnoreCase(" NOWRAP"))
	    Trance.editor.insert(stringoption,k);
	}
      }
    }
  }
}
