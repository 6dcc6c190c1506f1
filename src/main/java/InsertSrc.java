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
	    String stringvalue2=urlChoose(option);
	    if(!stringvalue2.equals("")){
		int optpos=opstring.indexOf(" "+option);
		if(optpos!=-1){
		    optpos=str.indexOf("=",tagstartpos+1+optpos);
		    // 値は引用符で囲まれていても、いなくてもよい
		    Matcher m=Pattern.compile("\\s*(\"[^\"]*\"|'[^']*'|[^\\s\"'>]*)").matcher(str.substring(optpos+1,tagendpos));
		    m.lookingAt();
		    Trance.editor.replaceRange("\""+stringvalue2+"\"",optpos+1+m.start(1),optpos+1+m.end(1));
		}else{
		    option=" "+option.toUpperCase()+"="+"\""+stringvalue2+"\"";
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

    protected String urlChoose(String option){
	String styleproperty="";
	String stringvalue1="";
	String savefilename=Trance.savefilename;
	String stringvalue="";
	int srcslashcount=0,ssc=0,
	    srcequalpos=0,sep=0,
	    rootslashcount=0,rsc=0,
	    rootslashpos=0,rsp=0,
	    filelevel=0,fl=0,
	    srcquotepos1=0,sqp1=0,
	    srcquotepos2=0,sqp2=0;
	JFileChooser choose= new JFileChooser(savefilename);
	int returnval = choose.showOpenDialog(Trance.frame);
	if(returnval==JFileChooser.APPROVE_OPTION){
	    stringvalue1=choose.getSelectedFile().getPath();
	    String separator=System.getProperty("file.separator");
	    if(separator.equals("\\")){ // on Windows
		stringvalue1=stringvalue1.replace('\\','/');
		savefilename=savefilename.replace('\\','/');
	    }
	    while(ssc<savefilename.length()){
		sqp1=ssc;
		sqp2=savefilename.indexOf("/",ssc);
		if(sqp2==-1)break;
		rootslashcount++;
		ssc=sqp2+1;
	    }
	    rsc=0;sqp1=0;sqp2=0;
	    while(rsc<stringvalue1.length()){
		sqp1=rsc;
		sqp2=stringvalue1.indexOf("/",rsc);
		if(sqp2==-1)break;
		srcslashcount++;
		rsc=sqp2+1;
	    }
	    rsc=0;sqp1=0;sqp2=0;
	    filelevel=rootslashcount;
	    if(srcslashcount<rootslashcount){
		rootslashcount=srcslashcount;
	    }
	    // skip the directories shared with the saved file
	    for(int i=0;i<rootslashcount;i++){
		sqp2=stringvalue1.indexOf("/",sqp1)+1;
		String str2=stringvalue1.substring(sqp1,sqp2);
		sep=savefilename.indexOf("/",sep)+1;
		if(str2.equals(savefilename.substring(
				   rsp,sep))){
		    sqp1=sqp2;
		    rsp=sep;
		}else{
		    break;
		}
		filelevel--;
	    }
	    for(int i=filelevel;i>0;i--){
		styleproperty=styleproperty+"../";
	    }
	    stringvalue1=styleproperty+
		stringvalue1.substring(
		    sqp1,stringvalue1.length());
	}
	if(returnval==JFileChooser.CANCEL_OPTION)stringvalue1="";
	return stringvalue1;
    }
}
