/*
 * Sets a file-path attribute on the HTML tag under the editor's caret, or passes a chosen path to
 * EditStyle. The first constructor finds the enclosing tag and checks that the attribute is
 * allowed for it. It then asks urlChoose for a path and either replaces the attribute's value or
 * appends the attribute before the closing bracket. urlChoose turns the chosen file into a path
 * relative to the directory of the saved document.
 */
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class InsertSrc{

    int tagstartpos,tagendpos,caretpos,optpos;
    String str;
    EditProperty editprop;
    static String styleproperty;
    static String ststring;

    public InsertSrc(String option){
	boolean judge=false;
	String str2="";

	str=Trance.editor.getText();
	caretpos=Trance.editor.getCaretPosition();
	tagstartpos=str.lastIndexOf("<",caretpos);
	tagendpos=str.indexOf(">",caretpos);
	String opstring="";
	// The caret counts as inside a tag when a '<' lies at or before it, a '>' lies at or after it,
	// and no '>' falls between that '<' and the caret; str2 then receives the tag name, which ends
	// at the first space or '>'.
	if(tagstartpos!=-1&&tagendpos!=-1&&str.lastIndexOf(">",caretpos-1)<tagstartpos){ // カーソルがタグの中
	    opstring=str.substring(tagstartpos+1,tagendpos).toLowerCase();

	    for(int i=tagstartpos+1;i<=tagendpos;i++){
		str2=str.substring(i,i+1);
		if(str2.equals(" ")||str2.equals(">")){
		    str2=str.substring(tagstartpos+1,i);
		    break;
		}
	    }
	}
	if((option.equals("background")) && (str2.equalsIgnoreCase("body")))
	    judge=true;
	if((option.equals("lowsrc")) && (str2.equalsIgnoreCase("img")))
	    judge=true;
	if((option.equals("href")) && (str2.equalsIgnoreCase("a") ||
				       str2.equalsIgnoreCase("area") ||
				       str2.equalsIgnoreCase("base") ||
				       str2.equalsIgnoreCase("link")))
	    judge=true;
	if((option.equals("src")) &&(str2.equalsIgnoreCase("embed") ||
				     str2.equalsIgnoreCase("img")   ||
				     str2.equalsIgnoreCase("bgsound") ||
				     str2.equalsIgnoreCase("frame")
	    ))judge=true;
	if(option.equals("url") &&(str2.equalsIgnoreCase("meta")))
	    judge=true;
	if(judge==true){
	    String srcpath=urlChoose(option);
	    if(!srcpath.equals("")){
		int optpos=opstring.indexOf(" "+option);
		if(optpos!=-1){
		    // opstring is lower-cased, so the attribute is matched regardless of case, and adding
		    // tagstartpos+1 maps its index back into str. For "<img src=a.gif>" the attribute
		    // starts at 4 and '=' is at 8, so group 1 spans "a.gif", which is replaced by the
		    // quoted path.
		    optpos=str.indexOf("=",tagstartpos+1+optpos);
		    // 値は引用符で囲まれていても、いなくてもよい
		    Matcher m=Pattern.compile("\\s*(\"[^\"]*\"|'[^']*'|[^\\s\"'>]*)").matcher(str.substring(optpos+1,tagendpos));
		    m.lookingAt();
		    Trance.editor.replaceRange("\""+srcpath+"\"",optpos+1+m.start(1),optpos+1+m.end(1));
		}else{
		    // An attribute that is not present is inserted in upper case just before the '>'.
		    option=" "+option.toUpperCase()+"="+"\""+srcpath+"\"";
		    Trance.editor.insert(option,tagendpos);
		}
	    }
	}
	else JOptionPane.showMessageDialog(Trance.frame,
					   "このタグの属性ではありません。",
					   "エラー",
					   JOptionPane.ERROR_MESSAGE
	    );
    }
    public InsertSrc(String option, boolean b){
	EditStyle.stringvalue=urlChoose(option);
    }

    /**
     * Any result other than approval returns an empty string. Leading directories shared with
     * savefilename are dropped, and one "../" is added for each remaining level: saving
     * /a/b/x.html and choosing /a/c/y.gif matches "/" and "a/", leaving one level, so the result
     * is "../c/y.gif".
     */
    protected String urlChoose(String option){
	String parentpath="";
	String srcpath="";
	String savefilename=Trance.savefilename;
	int srcslashcount=0,rootpos=0,
	    rootslashcount=0,srcpos=0,
	    rootstart=0,rootend=0,
	    filelevel=0,
	    start=0,end=0;
	JFileChooser choose= new JFileChooser(savefilename);
	int returnval = choose.showOpenDialog(Trance.frame);
	if(returnval==JFileChooser.APPROVE_OPTION){
	    srcpath=choose.getSelectedFile().getPath();
	    String separator=System.getProperty("file.separator");
	    if(separator.equals("\\")){ // on Windows
		srcpath=srcpath.replace('\\','/');
		savefilename=savefilename.replace('\\','/');
	    }
	    while(rootpos<savefilename.length()){
		start=rootpos;
		end=savefilename.indexOf("/",rootpos);
		if(end==-1)break;
		rootslashcount++;
		rootpos=end+1;
	    }
	    srcpos=0;start=0;end=0;
	    while(srcpos<srcpath.length()){
		start=srcpos;
		end=srcpath.indexOf("/",srcpos);
		if(end==-1)break;
		srcslashcount++;
		srcpos=end+1;
	    }
	    srcpos=0;start=0;end=0;
	    filelevel=rootslashcount;
	    if(srcslashcount<rootslashcount){
		rootslashcount=srcslashcount;
	    }
	    // skip the directories shared with the saved file
	    for(int i=0;i<rootslashcount;i++){
		end=srcpath.indexOf("/",start)+1;
		String str2=srcpath.substring(start,end);
		rootend=savefilename.indexOf("/",rootend)+1;
		if(str2.equals(savefilename.substring(
				   rootstart,rootend))){
		    start=end;
		    rootstart=rootend;
		}else{
		    break;
		}
		filelevel--;
	    }
	    for(int i=filelevel;i>0;i--){
		parentpath=parentpath+"../";
	    }
	    srcpath=parentpath+
		srcpath.substring(
		    start,srcpath.length());
	}
	if(returnval==JFileChooser.CANCEL_OPTION)srcpath="";
	return srcpath;
    }
}
