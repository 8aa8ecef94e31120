import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;

class StrokesForm extends ShowForm {

  private Gauge strokesGauge;

  public StrokesForm(MEdict dict, Item parent) {
    super(dict, parent, "Strokes");
    // Gauge runs 0 to 30 and starts at the strokes setting; onExit writes the chosen value back.
    append(strokesGauge = new Gauge(null, true, 30,
                                    dict.getSetting(MEdict.SettingStrokes)));
  }

  public void onExit() {
    dict.setSetting(MEdict.SettingStrokes, strokesGauge.getValue());
    dict.update();
  }
  
}
