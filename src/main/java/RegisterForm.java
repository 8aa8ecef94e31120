/*
 * Asks for a registration key and acts on Back: an empty field returns to the calling form,
 * otherwise the check result is stored as setting 9 (1 valid, 0 invalid), dict.update() is called,
 * the field is cleared and an alert reports the outcome. After the alert the user returns to the
 * calling form on success or stays here to retry.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class RegisterForm extends Form implements CommandListener
{
 private TextField keyText;
 private Command backCommand;
 private MEdict dict;
 private Form form;
 private Alert alert;

 public RegisterForm(MEdict dict, Form form)
 {
  super("Register");
  this.dict = dict;
  this.form = form;
  append(keyText = new TextField("Register key", "", 9, TextField.INITIAL_CAPS_SENTENCE));
  addCommand(backCommand = new Command("Back", Command.BACK, 30));
  setCommandListener(this);
 }

 /**
  * Needs exactly 8 characters, uppercased first: the first four go through Security's
  * stringToValue, crypt and valueToString, and that result's first four characters must equal the
  * key's last four.
  */
 public static boolean checkKey(String key)
 {
  if (key.length() != 8) return(false);
  key = key.toUpperCase();
  return(Security.valueToString(Security.crypt(Security.stringToValue(key.substring(0, 4)))).substring(0, 4).compareTo(key.substring(4, 8)) == 0);
 }

 public void commandAction(Command command, Displayable displayable)
 {
  if (command != backCommand) return;
  if (keyText.getString().length() == 0) {
   Display.getDisplay(dict).setCurrent(form);
  } else {
   boolean valid = checkKey(keyText.getString());

   dict.setSetting(9, valid ? 1 : 0);
   dict.update();
   keyText.setString("");
   Alert alert = new Alert("Registration key");
   alert.setTimeout(Alert.FOREVER);
   alert.setString(valid ? "Key is valid!\n Thank you for registering." : "Key is invalid!\n Please check that you input the key correctly.");
   alert.setType(valid ? AlertType.INFO : AlertType.ERROR);
   Display.getDisplay(dict).setCurrent(alert, valid ? form : this);
  }
 }

}
