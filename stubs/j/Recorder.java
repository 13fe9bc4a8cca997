// Stand-in for the small WAV recorder library that the code names under its obfuscated package j (no registry serves it): the recorder type.
package j;

/** A recorder that the screen holding it starts, pauses and stops. */
public interface Recorder {
}
