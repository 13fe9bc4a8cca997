package com.pribelio.xvideostudio.vitavideoeditor;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The video editor. Its callers joined so far only name the class in their intents; its body
 * joins with the editor ('The video editor: VideoEditActivity').
 */
public class VideoEditActivity extends AppCompatActivity {
}
