/*
 * Exports a text payload from the caller to a file the user picks through the Storage Access
 * Framework. onCreate reads the FileName and DataStream extras and shows the name with
 * instructions. The export button launches the system create-document picker with that name as a
 * suggestion. onActivityResult then opens the chosen document, writes the payload and closes the
 * activity. Cancel finishes without writing, and help opens About with a named help page.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

public class ExternalStorageWriteActivity extends Activity {
    /**
     * Both come from the launching intent's extras and stay null if none were sent; dataStream is
     * the exact text written out.
     */
    String fileName;
    String dataStream;
    private EditText inputFileName;
    private EditText messages;
    /**
     * Set from the picker result and used only to show the written path in the success message.
     */
    private Uri documentUri;
        
    private CalendarSettings mSettings;
    private static final int CREATE_FILE = 1;
	
    protected void onCreate(Bundle savedInstanceState) {
		mSettings = CalendarSettings.getInstance(this);
        // The theme is set before super.onCreate so the layout inflates with it; without
        // newerTheme, only the dark setting changes the theme.
        if(mSettings.newerTheme)
        {
        	if(mSettings.darkTheme)
        		super.setTheme(android.R.style.Theme_DeviceDefault);
           	else
           		super.setTheme(android.R.style.Theme_DeviceDefault_Light);
        }
        else
        {
	        if (mSettings.darkTheme)
	        {
	        	super.setTheme(android.R.style.Theme_Black);
	        }
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.externalstoragewrite);
        
        Bundle extra = getIntent().getExtras();
        
        if (extra != null) {
        	fileName = extra.getString("FileName");
        	dataStream = extra.getString("DataStream");
        }
        
        inputFileName = (EditText) findViewById(R.id.filename);
        inputFileName.setText(fileName);
        messages = (EditText) findViewById(R.id.messages);
        messages.setText("Click Export Button\nFind and select file '" + fileName + "' and then click SAVE to overwrite.\nIf file '" + fileName 
					+ "' does not exist then click SAVE to create file.");
        // button
        findViewById(R.id.exportDocument).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                writeStorageAccessFrameworkFile(getApplicationContext());
            }
        });
        // button
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
            	finish();
            }
        });
        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(), About.class);
                Bundle bundle = new Bundle();
                bundle.putString("Name", "externalStorageHelp" );
                bundle.putString( "Title", "External Storage" );
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Creates a new file via a file picker.
     */
    private void writeStorageAccessFrameworkFile(Context myContext) {
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams. The user
        // may pick an existing file to overwrite or create a new one, and the choice comes back in
        // onActivityResult under CREATE_FILE.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        startActivityForResult(intent, CREATE_FILE);
    }
    
    /**
     * Handle external intents.
     */
    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled picker returns a result other than RESULT_OK, so nothing is written and the
        // activity stays open.
        if (resultCode == Activity.RESULT_OK && requestCode == CREATE_FILE
                && resultData != null){
            ParcelFileDescriptor pfd = null;
            try {
                documentUri = resultData.getData();
		 		pfd = this.getContentResolver().
		 					openFileDescriptor(resultData.getData(), "wt");
				FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
				// getBytes encodes with the platform default charset.
				fileOutputStream.write(dataStream.getBytes());
				
				// Let the document provider know you're done by closing the stream.
				fileOutputStream.close();
				pfd.close();
				fileOutputStream.close();
				Toast.makeText(getApplicationContext(), "Export Completed: " + documentUri.getPath(), Toast.LENGTH_LONG).show();
        		// The activity closes only on success; after a failure the user stays on this
        		// screen and can try the export again.
        		finish();

            } catch (Exception e){
                // Any exception from opening or writing ends here; the descriptor is closed if it
                // was opened, and an error from that close is ignored.
                Toast.makeText(getApplicationContext(), "EXPORT FAILED: " + fileName, Toast.LENGTH_LONG).show();
                try {
                    if (pfd != null) pfd.close();
                } catch (IOException e2) {}
            }
        }
    }
}
