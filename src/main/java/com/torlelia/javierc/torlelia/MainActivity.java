/*
 * Scans a QR code through the ZXing IntentIntegrator, shows its contents with the device ID and
 * the current time, and lets the user save the code as an entry or exit record in the Firebase
 * Realtime Database. The scan button starts the scanner, and onActivityResult receives the result
 * and on success reveals the save button and the radio group. Saving calls SaveData, which writes
 * Employed, Fecha, Device and TypeData under a new push key in "DataReg", then clears and hides
 * those controls. SignOut signs out of Firebase, records a "SignOut" entry under "Log" through
 * logueo, and returns to LoginActivity.
 */
package com.torlelia.javierc.torlelia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    private Button scan_btn;
    private Button btnguardar;
    private Button btnSignOut;
    private TextView txtScan;
    private TextView txtDeviceId;
    private TextView txtFecha;
    private RadioGroup rgroups;
    private RadioButton rbEntry;
    private RadioButton rbExit;

    /**
     * Set in onCreate; SaveData and logueo both write through it.
     */
    DatabaseReference databaseReference;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // RealTime
        databaseReference   = FirebaseDatabase.getInstance().getReference();

        // Orientación de pantalla en forma Vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

       //Objetos en pantalla
        btnguardar  = findViewById(R.id.btnGuardar);
        btnSignOut  = findViewById(R.id.btn_out);
        scan_btn    = findViewById(R.id.scan_btn);
        txtScan     = findViewById(R.id.txt_scan);
        txtDeviceId = findViewById(R.id.deviceId);
        txtFecha    = findViewById(R.id.txtFecha);

        rgroups     = findViewById(R.id.rgroups);
        rbEntry     = findViewById(R.id.rbEntry);
        rbExit      = findViewById(R.id.rbExit);

        // Inside the anonymous listener, this would mean the listener, so the activity is captured
        // here for IntentIntegrator.
        final Activity activity = this;


        scan_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //Instancia a la librería
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                integrator.setPrompt("Scan TorleLia Employed");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                // initiateScan launches the scanner activity; the scanned text arrives later in
                // onActivityResult, not here.
                integrator.initiateScan();

                }
            });

    btnguardar.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // SaveData reads txtScan before the next line clears it, so these two steps must keep
            // this order.
            SaveData();
            txtScan.setText("");
            // Hiding the controls stops the same scan from being saved twice; only a new
            // successful scan shows them again.
            btnguardar.setVisibility(View.INVISIBLE);
            rgroups.setVisibility(View.INVISIBLE);
            Toast.makeText(MainActivity.this, "Data Saved!!.",
                    Toast.LENGTH_SHORT).show();
        }
    });

        // Botón demostrativo a una nueva Activity
        BottomNavigationView bottomNavigationView = findViewById(R.id.nav_item);

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        if(item.getItemId() == R.id.Developer){

                        Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                        startActivity(intent);

                         }

                        // Returning false leaves the tapped item unselected in the bar, though the
                        // About screen still opens.
                        return false;
                    }
                }
        );

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //Obtener el resultado de la tarea
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null when the result is not from the scanner's request, so
        // those results are handed to super.
        if(result != null) {
            // A non-null result with null contents means the user left the scanner without reading
            // a code.
            if(result.getContents() == null) {
                Toast.makeText(this, "You cancelled the scanning", Toast.LENGTH_LONG).show();
                    } else {

                        // Proceso de decodificación del QR
                        txtScan.setText(result.getContents());
                        // Dispositivo Identificador
                        txtDeviceId.setText(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
                        // This time is only shown on screen; SaveData takes a new Date when
                        // saving, so the stored Fecha is the moment of saving, not of scanning.
                        txtFecha.setText(new Date().toString());
                        //Revelando el boton Guardar
                        btnguardar.setVisibility(View.VISIBLE);
                        //Revelando el elemento RadioGroup
                        rgroups.setVisibility(View.VISIBLE);

                    }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            }
    }

    /*
        Boton SignOut
     */

    public void SignOut (View v) {

        // Firebase sign out
        FirebaseAuth.getInstance().signOut();
        // finish only marks the activity to close, so logueo and startActivity below still run as
        // normal.
        finish();
        logueo();
        startActivity(new Intent(this, LoginActivity.class));

    }

    public void logueo(){

        //Identificador del Dispositivo
        String fecha                      = new Date().toString();
        String deviceID                   = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // As at sign-in, the key comes from the root but the entry is written under the "Log"
        // child.
        String key                        =  databaseReference.push().getKey();

        Logueo logueo                     = new Logueo(fecha,deviceID);
        Map<String, Object> objectMap     = new HashMap<String, Object>();

        objectMap.put("Fecha", fecha);
        objectMap.put("Device", deviceID);
        // Same shape as the sign-in entry written in LoginActivity; only TypeData differs.
        objectMap.put("TypeData", "SignOut");


        databaseReference.child("Log").child(key).setValue(objectMap);

    }

    /*
       Botón guardar
     */

    public void SaveData(){

       String fecha                      = new Date().toString();
       String deviceID                   = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
       String key                        =  databaseReference.push().getKey();
       String Employed                   = txtScan.getText().toString();
       // Starts empty, so if neither radio button is checked, TypeData is saved as an empty
       // string.
       String typeData                   = "";

        // The two checks append rather than choose: only rbExit checked gives "" + "Exit" =
        // "Exit", and if both were checked the value would be "EntryExit".
        if(rbEntry.isChecked()) {
            typeData = typeData + "Entry";
        }
        if(rbExit.isChecked()) {
            typeData = typeData + "Exit";
        }

        Map<String, Object> objectMap       = new HashMap<String, Object>();
        objectMap.put("Employed", Employed);
        objectMap.put("Fecha", fecha);
        objectMap.put("Device", deviceID);
        objectMap.put("TypeData", typeData);

        // Each save makes a new key under "DataReg", so saving the same code again adds a record
        // instead of overwriting one.
        databaseReference.child("DataReg").child(key).setValue(objectMap);

        }



   }
