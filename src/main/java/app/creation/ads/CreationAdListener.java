package app.creation.ads;

import c.l.b.c.a.c_2;
import c.l.b.c.a.m;

import com.pribelio.xvideostudio.vitavideoeditor.Creation.Act_MyCreation;

public class CreationAdListener extends c_2 {

  /**
   * The activity argument is not kept, and a load failure is ignored.
   */
  public CreationAdListener(Act_MyCreation act_mycreation) {
  }

  @Override
  public void c(m adError) {
  }
}
