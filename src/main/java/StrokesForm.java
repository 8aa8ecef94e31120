import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;

class StrokesForm extends ShowForm {

  private Gauge strokesGauge;

  public StrokesForm(MEdict dict, Item parent) {
    super(dict, parent, "Strokes");
    // Gauge runs 0 to 30 and starts at setting 8; onExit writes the chosen value back.
    append(strokesGauge = new Gauge(null, true, 30,
                                    dict.getSetting(8)));
  }

  public void onExit() {
    dict.setSetting(8, strokesGauge.getValue());
    dict.update();
  }
  
}
