/*
 * Opens the camera in onResume and releases it in onPause; the preview surface's callbacks start
 * and stop the preview on it. The photo button writes the JPEG to app storage and ends with the
 * image result. The video button toggles: its first press lends the camera to a MediaRecorder, and
 * its second stops and releases the recorder, locks the camera again and ends with the video
 * result. recorder stays null except while recording, and the toggle and onPause both depend on
 * that.
 */
package ser.dhanu.nagarnikayobserverapp.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ser.dhanu.nagarnikayobserverapp.R;
import ser.dhanu.nagarnikayobserverapp.activity.ObserverActivity_2;

/**
 * The capture screen that the reports start for a result: the camera preview with a photo and a
 * video button. A photo answers RESULT_CODE_IMAGE with the JPEG's path, a stopped video
 * RESULT_CODE_VIDEO with the mp4's path, both saved in the app's files.
 */
public class Camera2BasicFragment extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * Set in onResume and null after onPause; every handler here uses it and assumes the screen is
     * resumed.
     */
    Camera camera;
    /**
     * Null except while recording, so the video button can tell a start from a stop.
     */
    MediaRecorder recorder;
    SurfaceHolder holder;
    /**
     * Chosen when recording starts and returned in the result when it stops.
     */
    String videoPath;
    Button btnPhoto, btnVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        holder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
        holder.addCallback(this);
        btnPhoto = findViewById(R.id.btnPhoto);
        btnVideo = findViewById(R.id.btnVideo);

        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops a second takePicture while one is pending; it is re-enabled only when
                // saving fails, since success finishes the screen.
                btnPhoto.setEnabled(false);
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera cam) {
                        // Named by the current milliseconds, so each capture gets a new file in
                        // app storage.
                        File file = new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(data);
                        } catch (IOException e) {
                            Toast.makeText(Camera2BasicFragment.this, "Photo not saved !!", Toast.LENGTH_SHORT).show();
                            btnPhoto.setEnabled(true);
                            return;
                        }
                        // The result code tells the caller which extra holds the path.
                        setResult(ObserverActivity_2.RESULT_CODE_IMAGE,
                                new Intent().putExtra(ObserverActivity_2.EXTRA_KEY_IMAGE, file.getAbsolutePath()));
                        finish();
                    }
                });
            }
        });

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recorder == null) {
                    startRecording();
                } else {
                    // stop() comes before releaseRecorder so the file is finished before the
                    // recorder is freed.
                    recorder.stop();
                    releaseRecorder();
                    setResult(ObserverActivity_2.RESULT_CODE_VIDEO,
                            new Intent().putExtra(ObserverActivity_2.EXTRA_KEY_VIDEO, videoPath));
                    finish();
                }
            }
        });
    }

    private void startRecording() {
        videoPath = new File(getFilesDir(), "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        recorder = new MediaRecorder();
        // The camera must be unlocked before MediaRecorder can take it; releaseRecorder locks it
        // again.
        camera.unlock();
        recorder.setCamera(camera);
        // MediaRecorder requires this order: sources, then output format, then encoders and output
        // file, then prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setOutputFile(videoPath);
        recorder.setPreviewDisplay(holder.getSurface());
        try {
            recorder.prepare();
            recorder.start();
            btnVideo.setText("Stop");
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            Toast.makeText(this, "Video not started !!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Locking the camera again returns it from the recorder for preview and photos.
     */
    private void releaseRecorder() {
        recorder.release();
        recorder = null;
        camera.lock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A recording still running is dropped before the camera is released, since the recorder
        // holds the camera.
        if (recorder != null) {
            releaseRecorder();
        }
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // Uses the camera opened in onResume to draw the preview on the new surface.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The preview has nowhere to draw once the surface is gone.
        camera.stopPreview();
    }
}
