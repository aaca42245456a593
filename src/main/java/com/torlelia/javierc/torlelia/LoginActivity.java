/*
 * Signs a user in with email and password through Firebase Authentication, records the sign-in in
 * the Realtime Database, then opens MainActivity. onCreate binds the views, makes this activity
 * the click listener for the register button, and hides that button when no connected network is
 * found. onClick checks that both fields have text before loginUsuario calls
 * signInWithEmailAndPassword. On success the completion callback calls logueo, which writes a
 * "SignIn" entry with the date and device ID under a new push key in "Log", and then starts
 * MainActivity.
 */
package com.torlelia.javierc.torlelia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements  View.OnClickListener{

    /**
     * Logcat tag for the sign-in debug and warning messages.
     */
    private static final String TAG = "EmailPassword";

    private EditText textoEmail;
    private EditText textoPassword;
    private Button btnRegistro;

    private TextView mStatusTextView;
    private TextView mDetailTextView;

    /**
     * Root of the default Realtime Database, set in onCreate; logueo writes under its "Log" child,
     * so logueo must not run before onCreate.
     */
    DatabaseReference databaseReference;

    private FirebaseAuth mAuth;

   @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // RealTime
        databaseReference   = FirebaseDatabase.getInstance().getReference();

        // Orientación de pantalla en forma Vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        textoEmail          = findViewById(R.id.txtEmail);
        textoPassword       = findViewById(R.id.txtPassword);
        btnRegistro         = findViewById(R.id.botonRegistrar);

       //Escuchar los Botones que se encuentran en el layout

       findViewById(R.id.botonRegistrar).setOnClickListener(this);

        // mAuth must be set here, before onStart reads the current user and before any click can
        // start a sign-in.
        mAuth = FirebaseAuth.getInstance();

        //Validacion de conexion a Internet
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo           = connectivityManager.getActiveNetworkInfo();

        // The check runs only once, in onCreate, and nothing in this class makes the button
        // visible again, so reconnecting later does not bring it back until the activity is
        // created anew.
        if (activeNetworkInfo == null ||  !activeNetworkInfo.isConnected()) {
            btnRegistro.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "Check your internet connection.", Toast.LENGTH_LONG).show();

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    private void loginUsuario(String email, String password) {
        Log.d(TAG, "signIn:" + email);

        // Passing this activity to addOnCompleteListener ties the listener to the activity, so the
        // Tasks API removes it when the activity stops and a late result is not delivered to a
        // stopped screen.
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithEmail:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                            user.getDisplayName();

                            // The sign-in entry is queued before MainActivity is started, so it is
                            // written even if the user leaves right away.
                            logueo();

                            Intent intent = new Intent(getApplication(), MainActivity.class);
                            startActivity(intent);


                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithEmail:failure", task.getException());
                            // Any failure, whether a wrong password, an unknown email or a network
                            // error, gives the same message; the exception goes only to Logcat.
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }


                    }
                });
    }

    private void updateUI(FirebaseUser user) {
    }

    @Override
    public void onClick(View view) {

        // FirebaseAuth throws on an empty email or password, so those are stopped here.
        if (textoEmail.length() == 0 || textoPassword.length() == 0) {
            Toast.makeText(this, "Enter your email and password.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The text is passed as typed, with no trimming, so leading or trailing spaces in the
        // email reach Firebase unchanged.
        loginUsuario(textoEmail.getText().toString(), textoPassword.getText().toString());

    }

        public void logueo(){

         //Identificador del Dispositivo
            String fecha = new Date().toString();
           // ANDROID_ID gives a per-device identifier string that is stored as the "Device" field.
           String deviceID                   = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
           // push().getKey() makes a unique, time-ordered key on the device without writing
           // anything; the key is then used under the "Log" child rather than under the root.
           String key                        =  databaseReference.push().getKey();

           Logueo logueo                     = new Logueo(fecha,deviceID);
           Map<String, Object> objectMap     = new HashMap<String, Object>();

            objectMap.put("Fecha", fecha);
            objectMap.put("Device", deviceID);
            objectMap.put("TypeData", "SignIn");


            // setValue replaces whatever is at Log/<key> with the three fields; the write is not
            // awaited, so a failure is not reported to the user.
            databaseReference.child("Log").child(key).setValue(objectMap);

       }

}
