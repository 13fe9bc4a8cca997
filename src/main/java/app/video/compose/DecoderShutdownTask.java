/*
 * Runnable that releases a DecoderWorker, then shuts down the executor that worker returns.
 */
package app.video.compose;

public class DecoderShutdownTask implements Runnable {

    public final DecoderWorker decoder;

    public DecoderShutdownTask(DecoderWorker d){
        this.decoder = d;

    }

    @Override
    public void run() {
        this.decoder.release();
        this.decoder.getExecutor().shutdown();
    }

}
