/*
 * Runnable bound to an Act_MyCreation; running it calls isFinishing() on that activity and
 * discards the returned boolean.
 */
package app.creation.ads;

import com.pribelio.xvideostudio.vitavideoeditor.Creation.Act_MyCreation;

public class CreationFinishTask implements Runnable {

  public final Act_MyCreation creation;

  public CreationFinishTask(Act_MyCreation act_mycreation) {
    creation = act_mycreation;
  }

  @Override
  public void run() {
    creation.isFinishing();
  }
}
