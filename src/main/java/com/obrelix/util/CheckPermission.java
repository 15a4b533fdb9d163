/*
 * Checks whether the device still lets this app work in the background: internet connection,
 * notifications, background execution, background location and background data. Each check reads
 * the "ativo" shared preference and the status column of the local motoboy table, and most run
 * only when these are "s" and "OL". When a restriction is found, the check keeps one log row per
 * restriction key in LogDB. It inserts a row on first detection; later it rewrites the first
 * matching row so its text spans from the stored start to this instance's timestamp.
 * verificationPermissionActivity runs the activity-side checks, one of which can open a dialog,
 * and verificationService runs the service-side variants.
 */
package com.obrelix.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.obrelix.R;
import com.obrelix.dao.LogDB;
import com.obrelix.model.Logs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extends ContextWrapper so the checks can call getSystemService, openOrCreateDatabase,
 * startActivity and the shared-preference helper directly, all routed to the context given to the
 * constructor.
 */
public class CheckPermission extends ContextWrapper {

    private DateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
    /**
     * Pattern of the start time stored in a row's data field; formatoBrasileiro parses exactly
     * this pattern back, so the two must stay in step.
     */
    private DateFormat dateFormatAmericano = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Pattern used in the readable log text for both ends of a span.
     */
    private  DateFormat dateFormatBrasileiro = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * Captured once, when the instance is built, so every check run through one instance writes
     * that same moment as the new start or as the updated end; a later time needs a new instance.
     */
    private Date date = new Date();
    private static final String TAG = "permission";

    public CheckPermission(Context base) {
        super(base);
    }

    /**
     * Activity-side pass. The background-restriction check may show a dialog, but show() does not
     * block, so the connection and notification checks run right after it.
     */
    public void verificationPermissionActivity(){

        checkAccessBackgroundLocationActivity();
        checkBackgroundRestrictedActivity();
        checkConnectionAvailable();
        checkNotification();

    }

    /**
     * Logs a span under "notificacaoApp" while the app's notifications are off, and only while
     * ativo is "s" and status is "OL"; it never prompts the user.
     */
    public void checkNotification(){


        // The default "N" never equals the lowercase "s" tested below, so a missing preference
        // skips the check.
        String ativo = Util.getSharedPreferences("ativo", "N", this);
        String status = getStatusProf();

        // status is the argument of equals, so a null status (no motoboy row) just fails the test
        // instead of throwing.
        if( ativo.equals("s") && "OL".equals(status)) {

            boolean permitido = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManager nm =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Starts from the app-wide switch; the channel loop can only turn this to false,
                // never back to true.
                permitido = nm.areNotificationsEnabled();

                List<NotificationChannel> lista = nm.getNotificationChannels();

                // A single blocked channel counts as notifications disabled
                for(NotificationChannel nc : lista){

                    Log.i(TAG, " checkNotification "+ nc.getName());

                    if( nc.getImportance() == NotificationManager.IMPORTANCE_NONE){
                        Log.i(TAG, " checkNotification "+ nc.getName()+" :: FALSE");

                        permitido = false;
                    }

                }


            }else{
                // Below Android O there are no channels, so the app-level flag from the compat
                // manager is the whole answer.
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                permitido = notificationManager.areNotificationsEnabled();
            }

            if( !permitido ){

                // Any failure while reading ids or writing the log is swallowed here, so this
                // check never throws to its caller.
                try{

                    String idMotoboy = buscarIdMotoboy();
                    // 0 means no entrega row or a failed read, and is stored as an empty idServico
                    // below.
                    int idServico = getServicoApp();

                    LogDB db = new LogDB(this);
                    List<Logs> list = db.selectMenu("notificacaoApp");

                    // Only the first matching row is used. If it was first written at time A and
                    // this instance was built at time B, its text becomes "... a partir de: A até:
                    // B", with A rebuilt from the row's stored data, so the start stays fixed
                    // while the end moves.
                    if (list.size() > 0) {
                        Logs log = list.get(0);


                        String inicioTexto = "Notificação do app desativada a partir de: ";


                        // formatoBrasileiro returns an empty string when data does not parse,
                        // which leaves the start blank in the text.
                        log.setLog(inicioTexto + formatoBrasileiro(log.getData()) + " até: " + dateFormatBrasileiro.format(date));

                        db.updateLog(log, log.getId());
                    } else {
                        Logs log = new Logs();
                        log.setIdServico("");
                        if (idServico > 0) {
                            log.setIdServico(String.valueOf(idServico));
                        }
                        log.setIdMotoboy(idMotoboy);
                        // First detection: start and end are the same moment, and data keeps that
                        // moment in the American pattern so later updates can recover the start.
                        log.setLog("Notificação do app desativada a partir de: " + dateFormatBrasileiro.format(date) + " até: " + dateFormatBrasileiro.format(date));
                        log.setData(dateFormatAmericano.format(date));
                        log.setAtivo(ativo);
                        log.setStatus(status);
                        log.setMenu("notificacaoApp");

                        new LogDB(this).save(log);
                    }

                }catch (Exception e){}
            }

        }


    }

    /**
     * Service-side pass with no dialogs. Its background-restriction and background-location
     * variants skip the ativo/status gate and instead need a motoboy id, and background data
     * restriction is checked only here.
     */
    public void verificationService() {


        checkConnectionAvailable();
        checkBackgroundRestricted();
        checkAccessBackgroundLocation();
        // Runs last, so if an exception escapes this check, the three checks above have already
        // finished.
        checkBackgroundDataRestricted();


    }

    /**
     * Turns a stored yyyy-MM-dd HH:mm:ss string into dd-MM-yyyy HH:mm:ss by parsing with one
     * pattern and formatting with the other; only field order and separators change. A
     * ParseException yields an empty string rather than an error.
     */
    private String formatoBrasileiro(String data) {

        String dataR = "";
        try {
            SimpleDateFormat formatDateBR = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            SimpleDateFormat formatDateGo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar data1 = Calendar.getInstance();
            data1.setTime(formatDateGo.parse(data));
            dataR = formatDateBR.format(data1.getTime());
        } catch (ParseException e) {

        }
        return dataR;
    }

    /**
     * Logs under "bateriaOtimizada" when the package is not exempt from battery optimization,
     * gated like the other checks by ativo and status.
     */
    private void checkBatteryOptimization() {

        String ativo = Util.getSharedPreferences("ativo", "N", this);
        String status = getStatusProf();

        if( ativo.equals("s") && "OL".equals(status)) {


            boolean permitido = false;

            // isIgnoringBatteryOptimizations exists only from Android M, so older releases log
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                String packageName = getPackageName();
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

                permitido = pm.isIgnoringBatteryOptimizations(packageName);

                if (!permitido) {

                    try {

                        String idMotoboy = buscarIdMotoboy();
                        int idServico = getServicoApp();

                        LogDB db = new LogDB(this);
                        List<Logs> list = db.selectMenu("bateriaOtimizada");

                        if (list.size() > 0) {
                            Logs log = list.get(0);

                            String inicioTexto = "A otimização da bateria está ativada a partir de: ";

                            log.setLog(inicioTexto + formatoBrasileiro(log.getData()) + " até: " + dateFormatBrasileiro.format(date));

                            db.updateLog(log, log.getId());
                        } else {
                            Logs log = new Logs();
                            log.setIdServico("");
                            if (idServico > 0) {
                                log.setIdServico(String.valueOf(idServico));
                            }
                            log.setIdMotoboy(idMotoboy);
                            log.setLog("A otimização da bateria está ativada a partir de:" + dateFormatBrasileiro.format(date) + " até: " + dateFormatBrasileiro.format(date));
                            log.setData(dateFormatAmericano.format(date));
                            log.setAtivo(ativo);
                            log.setStatus(status);
                            log.setMenu("bateriaOtimizada");

                            new LogDB(this).save(log);
                        }

                    } catch (Exception e) {
                    }
                }
            }
        }

    }


    /**
     * Logs under "restricaoDadoSegundoPlano" when Data Saver restricts this app's background data.
     * No try/catch surrounds the lookups and LogDB work here, so their exceptions reach the
     * caller.
     */
    private void checkBackgroundDataRestricted() {

        String ativo = Util.getSharedPreferences("ativo", "N", this);
        String status = getStatusProf();

        if( ativo.equals("s") && "OL".equals(status)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                int restricao = cm.getRestrictBackgroundStatus();

                // Only the ENABLED status is logged; the whitelisted and disabled statuses leave
                // no row.
                if (restricao == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {

                    String idMotoboy = buscarIdMotoboy();
                    int idServico = getServicoApp();

                    LogDB db = new LogDB(this);
                    List<Logs> list = db.selectMenu("restricaoDadoSegundoPlano");

                    if (list.size() > 0) {
                        Logs log = list.get(0);


                        String inicioTexto = "O uso de dados em segundo plano e as notificações push estão bloqueados para este app "+
                                " a partir de:";

                        log.setLog(inicioTexto + formatoBrasileiro(log.getData()) + " até: " + dateFormatBrasileiro.format(date));

                        db.updateLog(log, log.getId());
                    } else {
                        Logs log = new Logs();
                        log.setIdServico("");
                        if (idServico > 0) {
                            log.setIdServico(String.valueOf(idServico));
                        }
                        log.setIdMotoboy(idMotoboy);
                        log.setLog("O uso de dados em segundo plano e as notificações push estão bloqueados para este app "+
                                " a partir de:" + dateFormatBrasileiro.format(date) + " até: " + dateFormatBrasileiro.format(date));
                        log.setData(dateFormatAmericano.format(date));
                        log.setAtivo(ativo);
                        log.setStatus(status);
                        log.setMenu("restricaoDadoSegundoPlano");

                        new LogDB(this).save(log);
                    }
                }
            }
        }

    }

    /**
     * Logs under "acessoInternet" when Util.connectionAvailable reports no connection; both passes
     * call it, and both extend the same row.
     */
    private void checkConnectionAvailable() {

        String ativo = Util.getSharedPreferences("ativo", "N", this);
        String status = getStatusProf();

        if( ativo.equals("s") && "OL".equals(status)) {

            if (!Util.connectionAvailable(this)) {

                try{

                    String idMotoboy = buscarIdMotoboy();
                    int idServico = getServicoApp();

                    LogDB db = new LogDB(this);
                    List<Logs> list = db.selectMenu("acessoInternet");

                    if (list.size() > 0) {
                        Logs log = list.get(0);

                        Log.i(TAG, " checkConnectionAvailable "+ log.getId());

                        String inicioTexto = "Sem acesso a internet a partir de: ";

                        log.setLog(inicioTexto + formatoBrasileiro(log.getData()) + " até: " + dateFormatBrasileiro.format(date));

                        db.updateLog(log, log.getId());
                    } else {
                        Log.i(TAG, " checkConnectionAvailable Insert ");

                        Logs log = new Logs();
                        log.setIdServico("");
                        if (idServico > 0) {
                            log.setIdServico(String.valueOf(idServico));
                        }
                        log.setIdMotoboy(idMotoboy);
                        log.setLog("Sem acesso a internet a partir de: " + dateFormatBrasileiro.format(date) + " até: " + dateFormatBrasileiro.format(date));
                        log.setData(dateFormatAmericano.format(date));
                        log.setAtivo(ativo);
                        log.setStatus(status);
                        log.setMenu("acessoInternet");

                        new LogDB(this).save(log);
                    }

                }catch (Exception e){}
            }
        }

    }

    /**
     * Service variant of the background-restriction check. ativo and status are read only to store
     * them in a new row, not as a gate, and nothing is logged without a motoboy id.
     */
    private void checkBackgroundRestricted() {

        String ativo = Util.getSharedPreferences("ativo", "N", this);
        String status = getStatusProf();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // isBackgroundRestricted reports whether the user has restricted this app's background
            // activity; it exists from Android P, hence the version guard.
            boolean isRestricted = am.isBackgroundRestricted();

            if (isRestricted) {

                try {

                    String idMotoboy = buscarIdMotoboy();
                    int idServico = getServicoApp();

                    // A null id means the motoboy table is empty or could not be read, so the
                    // check stays silent.
                    if (idMotoboy != null) {

                        LogDB db = new LogDB(this);
                        List<Logs> list = db.selectMenu("segundoPlanoRestrita");

                        if (list.size() > 0) {
                            Logs log = list.get(0);

                            Log.i(TAG, " checkConnectionAvailable " + log.getId());

                            String inicioTexto = "Desativou app rodar em segundo plano de: ";

                            log.setLog(inicioTexto + formatoBrasileiro(log.getData()) + " até: " + dateFormatBrasileiro.format(date));

                            db.updateLog(log, log.getId());
                        } else {
                            Logs log = new Logs();
                            log.setIdServico("");
                            if (idServico > 0) {
                                log.setIdServico(String.valueOf(idServico));
                            }
                            log.setIdMotoboy(idMotoboy);
                            log.setLog("Desativou app rodar em segundo plano a partir de: " + dateFormatBrasileiro.format(date) + " até: " + dateFormatBrasileiro.format(date));
                            log.setData(dateFormatAmericano.format(date));
                            log.setAtivo(ativo);
                            log.setStatus(status);
                            log.setMenu("segundoPlanoRestrita");

                            new LogDB(this).save(log);
                        }
                    }

                } catch (Exception e) {
                }

            }
        }

    }


    /**
     * Activity variant, gated by ativo and status. It shares the "segundoPlanoRestrita" row with
     * the service variant, so both passes extend one span, then asks the user to open the app's
     * settings.
     */
    private void checkBackgroundRestrictedActivity() {

        String ativo = Util.getSharedPreferences("ativo", "N", this);
        String status = getStatusProf();

        if( ativo.equals("s") && "OL".equals(status)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                boolean isRestricted = am.isBackgroundRestricted();

                if (isRestricted) {

                    try {

                        String idMotoboy = buscarIdMotoboy();
                        int idServico = getServicoApp();

                        LogDB db = new LogDB(this);
                        List<Logs> list = db.selectMenu("segundoPlanoRestrita");

                        if (list.size() > 0) {
                            Logs log = list.get(0);


                            String inicioTexto = "Desativou app rodar em segundo plano de: ";

                            log.setLog(inicioTexto + formatoBrasileiro(log.getData()) + " até: " + dateFormatBrasileiro.format(date));

                            db.updateLog(log, log.getId());
                        } else {
                            Logs log = new Logs();
                            log.setIdServico("");
                            if (idServico > 0) {
                                log.setIdServico(String.valueOf(idServico));
                            }
                            log.setIdMotoboy(idMotoboy);
                            log.setLog("Desativou app rodar em segundo plano a partir de: " + dateFormatBrasileiro.format(date) + " até: " + dateFormatBrasileiro.format(date));
                            log.setData(dateFormatAmericano.format(date));
                            log.setAtivo(ativo);
                            log.setStatus(status);
                            log.setMenu("segundoPlanoRestrita");

                            new LogDB(this).save(log);
                        }


                    } catch (Exception e) {
                    }

                    // Sits outside the try, so the dialog appears on every run that finds the
                    // restriction, even if logging failed.
                    dialogoPermissaoGps("Para receber serviço, favor ativar seu aplicativo para rodar em segundo plano. Deseja ativar agora?");


                }
            }
        }

    }

    /**
     * Android Q and later only, since ACCESS_BACKGROUND_LOCATION exists from Q. Logs under
     * "permissaoSegundoPlano" when coarse location is granted but background location is not.
     * ativo and status are stored but not tested here.
     */
    private void checkAccessBackgroundLocation() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            String ativo = Util.getSharedPreferences("ativo", "N", CheckPermission.this);
            String status = getStatusProf();

            boolean permissionGranted = false;

            // Background location only matters once coarse location is granted
            boolean foreground = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED;

            if (foreground) {
                // Background location is queried only when coarse location is granted; otherwise
                // permissionGranted stays false and is not read.
                permissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;
            }

            // With coarse location denied, the check ends here, so a device missing both
            // permissions gets no row.
            if(foreground) {

                if( !permissionGranted ) {

                    try {
                        String idMotoboy = buscarIdMotoboy();
                        // A missing motoboy id suppresses the log, taking the place of the
                        // ativo/status gate used by the activity variant.
                        if(idMotoboy != null) {
                            int idServico = getServicoApp();

                            LogDB db = new LogDB(this);
                            List<Logs> list = db.selectMenu("permissaoSegundoPlano");

                            if (list.size() > 0) {
                                Logs log = list.get(0);

                                String inicioTexto = "Acesso localização em segundo plano negado pelo usuário a partir de: ";

                                log.setLog(inicioTexto + formatoBrasileiro(log.getData()) + " até: " + dateFormatBrasileiro.format(date));

                                db.updateLog(log, log.getId());
                            } else {
                                Logs log = new Logs();
                                log.setIdServico("");
                                if (idServico > 0) {
                                    log.setIdServico(String.valueOf(idServico));
                                }
                                log.setIdMotoboy(idMotoboy);
                                log.setLog("Acesso localização em segundo plano negado pelo usuário a partir de: " + dateFormatBrasileiro.format(date) + " até: " + dateFormatBrasileiro.format(date));
                                log.setData(dateFormatAmericano.format(date));
                                log.setAtivo(ativo);
                                log.setStatus(status);
                                log.setMenu("permissaoSegundoPlano");

                                new LogDB(this).save(log);
                            }
                        }
                    }catch (Exception e){}
                }
            }
        }
    }



    /**
     * Same permission test as the service variant, but gated by ativo and status instead of a
     * non-null motoboy id. It writes to the same "permissaoSegundoPlano" row.
     */
    private void checkAccessBackgroundLocationActivity(){


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            String ativo = Util.getSharedPreferences("ativo", "N", CheckPermission.this);
            String status = getStatusProf();

            if( ativo.equals("s") && "OL".equals(status)) {

                boolean permissionGranted = false;

                // Background location only matters once coarse location is granted
                boolean foreground = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;

                if (foreground) {
                    permissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED;
                }

                if( foreground && !permissionGranted ) {

                    try {
                        String idMotoboy = buscarIdMotoboy();
                        int idServico = getServicoApp();

                        LogDB db = new LogDB(this);
                        List<Logs> list = db.selectMenu("permissaoSegundoPlano");

                        if (list.size() > 0) {
                            Logs log = list.get(0);

                            String inicioTexto = "Acesso localização em segundo plano negado pelo usuário a partir de: ";

                            log.setLog(inicioTexto + formatoBrasileiro(log.getData()) + " até: " + dateFormatBrasileiro.format(date));

                            db.updateLog(log, log.getId());
                        } else {
                            Logs log = new Logs();
                            log.setIdServico("");
                            if (idServico > 0) {
                                log.setIdServico(String.valueOf(idServico));
                            }
                            log.setIdMotoboy(idMotoboy);
                            log.setLog("Acesso localização em segundo plano negado pelo usuário a partir de: " + dateFormatBrasileiro.format(date) + " até: " + dateFormatBrasileiro.format(date));
                            log.setData(dateFormatAmericano.format(date));
                            log.setAtivo(ativo);
                            log.setStatus(status);
                            log.setMenu("permissaoSegundoPlano");

                            new LogDB(this).save(log);
                        }

                    }catch (Exception e){}

                }
            }
        }
    }


    /**
     * Scans every motoboy row in motoboyM.db and keeps overwriting status, so the last row
     * returned wins. No rows yields null, and any exception, such as a missing table in a freshly
     * created file, yields "0". Neither value equals "OL", so the gated checks skip in both cases.
     */
    private String getStatusProf() {

        String status = null;

        try {
            SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);

            String sqlBusca = "SELECT status FROM motoboy ";
            Cursor resultado = db.rawQuery(sqlBusca, null);
            while (resultado.moveToNext()) {
                status = resultado.getString(resultado.getColumnIndex("status"));
                Log.d("Main", "status do motoboy " + status);
            }
            db.close();

        } catch (Exception ex) {
            status = "0";
        }

        return status;

    }

    /**
     * Same scan for the id column: returns the last row's id, or null when the table is empty or
     * the read fails.
     */
    private String buscarIdMotoboy() {

        String idMotoboy = null;

        try {
            SQLiteDatabase db = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);

            String sqlBusca = "SELECT * FROM motoboy ";
            Cursor resultado = db.rawQuery(sqlBusca, null);
            String id = null;
            while (resultado.moveToNext()) {
                id = resultado.getString(resultado.getColumnIndex("id"));
                Log.d("bm", "idMotoboy banco = " + id);
            }
            db.close();
            // Assigned only after the query and close succeed, so any failure before this point
            // leaves the result null.
            idMotoboy = id;
        } catch (Exception e) {
        }

        return idMotoboy;

    }

    /**
     * Reads idServico from at most one entrega row in bancoMotoboy.db. 0 stands for no row or a
     * failed read, which callers store as an empty idServico.
     */
    private int getServicoApp() {

        int idServico = 0;

        try {
            SQLiteDatabase db = openOrCreateDatabase("bancoMotoboy.db", Context.MODE_PRIVATE, null);
            String sqlBusca = "SELECT * FROM entrega LIMIT 1 ";
            Cursor c = db.rawQuery(sqlBusca, null);

            int id = 0;
            while (c.moveToNext()) {
                id = c.getInt(c.getColumnIndex("idServico"));
            }

            db.close();
            idServico = id;

        } catch (Exception e) {
        }

        return idServico;

    }



    /**
     * Yes/no dialog on the wrapped context: "Sim" opens the system app-details screen for this
     * package, and "Nao" only closes the dialog.
     */
    private void dialogoPermissaoGps(String msg) {

        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setIcon(R.mipmap.ic_launcher);
        dialogo.setTitle(R.string.app_name);
        dialogo.setMessage(msg);
        dialogo.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a package:<this package> Uri, which ACTION_APPLICATION_DETAILS_SETTINGS
                // uses to pick which app's screen to open.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);

            }
        });
        dialogo.setNegativeButton("Nao", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialogo.create();
        dialogo.show();
    }


    /**
     * Same dialog shape, but "Sim" opens this app's notification settings screen instead.
     */
    private void dialogoPermissaoNotification(String msg) {

        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
        dialogo.setIcon(R.mipmap.ic_launcher);
        dialogo.setTitle(R.string.app_name);
        dialogo.setMessage(msg);
        dialogo.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                Intent intent = new Intent();
                // From Android O the package goes in EXTRA_APP_PACKAGE; older releases read the
                // app_package and app_uid extras instead.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                } else {
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                }

                startActivity(intent);

            }
        });
        dialogo.setNegativeButton("Nao", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialogo.create();
        dialogo.show();
    }

}
