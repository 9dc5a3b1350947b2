/*
 * Holds one allowed value of an enumeration log parameter. Each value has an optional value string
 * and a required definition text, and, once bound, the owning LogParameter and its index there.
 * LogParameter binds each entry through set, and getValue supplies the key used for lookups.
 */
package com.cisco.log;

import com.cisco.io.IndentingPrintWriter;

import java.io.IOException;
import java.io.PrintWriter;

public final class LogEnumValue
{
   private String          definition = null;
   private String          value = null;
   private LogParameter    parm = null;
   private int             id = -1;

   LogEnumValue() {
   }
   
   public LogEnumValue(String definition) {
      this(null, definition);
   }
   
   public LogEnumValue(Object value, String definition) {
      // String.valueOf turns an Integer code such as 3 into "3", and a null Object becomes the
      // text "null".
      this(String.valueOf(value), definition);
   }
   
   public LogEnumValue(String value, String definition) {
      if(definition == null) {        
         throw new NullPointerException("invalid null log enumeration value definition");
      }
      this.value = value;
      this.definition = definition;
   }
   
   LogEnumValue(LogEnumValue val, LogParameter parm, int id) {
      this.parm = parm;
      this.value = val.value;
      this.id = id;
      this.definition = val.definition;
   }
   
   final void setValue(String value) {
      this.value = value;
   }
   
   final void setDefinition(String definition) {
      this.definition = definition;
   }
   
   /**
    * Entries made by public constructors always have a definition, so they are copied with the new
    * parameter and index. Only an entry with no definition is bound in place.
    */
   synchronized LogEnumValue set(LogParameter parm, int id) {
      if(definition == null) {
         this.parm = parm;
         this.id = id;
         return this;
      }
      return new LogEnumValue(this, parm, id);
   }
   
   /**
    * Without a value string, the key is the one-based index: id 0 gives "1", id 5 gives "6", and
    * an unbound entry gives "null".
    */
   public final String getValue() {
      return (value == null
             ?(id == -1 ?"null"
                        :String.valueOf((id+1)))
             : value);
   }
   
   public final int getIndex() {
      return id;
   }
   
   public final String getDefinition() {
      return definition;
   }
   
   void toXML(PrintWriter  out)
      throws IOException
   {
      IndentingPrintWriter pw = ((out instanceof IndentingPrintWriter)
                                 ? (IndentingPrintWriter)out
                                 : new IndentingPrintWriter(out, 0));
      String value = getValue();
      
      pw.println("<ValueDef>");
      pw.increaseIndent();
      pw.println("<value>"+LogDefinition.stringConvertor(value)+"</value>");
      pw.println("<definition>"+LogDefinition.stringConvertor(definition)+"</definition>");
      pw.decreaseIndent();
      pw.println("</ValueDef>");
      if(pw.checkError()) {
         throw new IOException("error generating xml for log enumeration value: "+value);
      }
   }
}
