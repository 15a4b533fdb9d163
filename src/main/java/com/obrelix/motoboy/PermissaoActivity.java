/*
 * Asks for background location permission and reports the outcome to the activity that started
 * this one as RESULT_OK or RESULT_CANCELED, with an empty "result" extra. The permission button
 * runs checkPermissions, which requests only what is not yet granted. onRequestPermissionsResult
 * finishes at once on a grant. On a denial it shows either an explanatory alert or, when the user
 * blocked further prompts, a dialog that opens the app's settings page. Coming back from that page
 * ends in onActivityResult, which re-reads the permission and finishes. A second button opens
 * PrivacidadeActivity, and alterarStatusParaOffline holds the steps that write a courier status
 * and start or stop the matching service.
 */
package com.obrelix.motoboy;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obrelix.controller.ControleDadosMotoboy;
import com.obrelix.socketes.SocketService;
import com.obrelix.util.MensagemToast;
import com.obrelix.util.NotificationUtils;
import com.obrelix.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PermissaoActivity  extends AppCompatActivity {
	
	private final static String TAG_SBIND = "SBIND";
	
	private static final String TAG = "APP_MAPP_PERMISSAO";
	
	Button btn = null;
	Button btnPrivacidade = null;
	
	/**
	 * This request code is used both for requestPermissions and for the settings screen.
	 */
	private static final int MULTIPLE_PERMISSIONS_LOCATION = 45;

	/**
	 * The only permission requested here, so every loop below makes at most one pass.
	 */
	private String[] permissionsQ = {
			Manifest.permission.ACCESS_BACKGROUND_LOCATION
	};
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	getSupportActionBar().hide();
    	
    	setContentView(R.layout.activity_permissao);
    	
    	btn = findViewById(R.id.button_permissao);
    	
    	btn.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				checkPermissions();
		    }
		});
    	
    	btnPrivacidade = (Button) findViewById(R.id.button_privacidade);
    	
    	btnPrivacidade.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	
		    	Intent intent = new Intent(PermissaoActivity.this,
				PrivacidadeActivity.class);
				startActivity(intent);
		    	
		    }
		});
    }
    /**
     * Builds the list of permissions still missing and requests them, returning false. When all
     * are granted it returns true, and nothing else happens, so the screen stays open.
     */
    private boolean checkPermissions() {
        int result;
        
        List<String> listPermissionsNeeded = new ArrayList<>();
        
        for (String p : permissionsQ) {
        	
        	result = ContextCompat.checkSelfPermission(this, p);
        	
        	if (result != PackageManager.PERMISSION_GRANTED) {
        		Log.i(TAG, "result =  "+result+"  PackageManager.PERMISSION_GRANTED = "+PackageManager.PERMISSION_GRANTED);
        		listPermissionsNeeded.add(p);
        	}
         
        }
        if (!listPermissionsNeeded.isEmpty()) {
        	
        	 // The answer arrives in onRequestPermissionsResult under the same code 45.
        	 ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS_LOCATION);
        	
            return false;
        }
        return true;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	 Log.i(TAG, "onRequestPermissionsResult = requestCode  "+requestCode);
    	 
    	 if (requestCode == MULTIPLE_PERMISSIONS_LOCATION){
    		 
    		    for(int i=0; i < permissions.length; i++) {

    		    	String permissao = permissions[i];

    		    	// Each entry of grantResults belongs to the permission at the same index in
    		    	// permissions.
    		    	if(grantResults[i] == PackageManager.PERMISSION_DENIED) {

    		    		Log.i(TAG, "Permission  "+permissao);

    		    		boolean permissaoPermitir = shouldShowRequestPermissionRationale(permissao);

    		    		//Se for false quer dizer que a permissao foi bloqueada pelo usuario
    		    		if(!permissaoPermitir) {
    		    			dialogoPermissaoGps("Para ficar ONLINE é necessário ativar a permissão de localização em segundo plano."
    		    					+ "Como você bloqueou, para ativar é necessário acessar as configurações desse aplicativo.");
    		    		}else if (Pattern.compile(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Pattern.CASE_INSENSITIVE).matcher(permissao).find()) {
    		    			
    		    			dialogoAlert("Para ficar ONLINE é necessário ativar a permissão de localização em segundo plano.");
    		    			
    		    		}

    		    	}else if(grantResults[i] ==  PackageManager.PERMISSION_GRANTED) {

    		    		// A grant returns RESULT_OK at once. finish() does not leave the loop, and
    		    		// with a single requested permission there is only this one pass.
    		    		Intent iresult = new Intent();
    		    		iresult.putExtra("result", "");
    		    		setResult(RESULT_OK, iresult);
    		    		this.finish();
    		    	}else {
    		    		//Qualquer outro resultado cancela
    		    		Intent iresult = new Intent();
    		    		iresult.putExtra("result", "");
    		    		setResult(RESULT_CANCELED, iresult);
    		    		this.finish();
    		    	}
    		        
    		    }
    		   
    	 }
    	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
            //Retorno da tela de configuracoes do aplicativo
            if (requestCode == MULTIPLE_PERMISSIONS_LOCATION)
            {
                // The settings screen gives no useful result code, so the permission itself is
                // read again to decide between OK and CANCELED.
                int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

                boolean permissionBackground;
                
                if (result == PackageManager.PERMISSION_GRANTED) {
                	permissionBackground = true;
                } else {
                	permissionBackground = false;
                }
                
                Intent iresult = new Intent();
        		iresult.putExtra("result", "");
        		
                if(!permissionBackground){
                	setResult(RESULT_CANCELED, iresult);
                }else {
                	setResult(RESULT_OK, iresult);
                }
                this.finish();
            }
    }
    
    /**
     * Alert whose only button ends the screen with RESULT_CANCELED.
     */
    private void dialogoAlert(String mensagem) {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setIcon(R.mipmap.ic_launcher);
		alertDialog.setTitle(R.string.app_name);

		alertDialog.setMessage(mensagem);

		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent iresult = new Intent();
						iresult.putExtra("result", "");
						setResult(RESULT_CANCELED, iresult);
						finish();
					}
				});
		
		alertDialog.create();

		alertDialog.show();	
	}
    /**
     * Stores the new status, sets the "alterouStatusTelaBuscarMensagem" flag so the message screen
     * refreshes, and shows a toast. For "OL" it binds BuscarServico to start it, and for any other
     * value it stops SocketService.
     */
    private void alterarStatusParaOffline(String status) {

			Log.d("se", " apertou botao off online status = "+ status);	
		
			alterarStatusMototoboy(status);
			
			//informando para atualizar a tela do buscar mensagem
			Util.setSharedPreferences("alterouStatusTelaBuscarMensagem", "S", this);
			MensagemToast mensagemToast;
			Intent it;
			if( status.equals("OL") ){
				
				mensagemToast = new MensagemToast(this);
				mensagemToast.toastLongo("Agora você está online!");
			
				// The binding only gives access to the BuscarServico instance, so it can be
				// started and moved to the foreground. It is released once that is done.
				ServiceConnection sconexao = new ServiceConnection() {

					public void onServiceConnected(ComponentName className,
					IBinder binder) {	
						
						BuscarServico.LocalBinder mLocalBinder = (BuscarServico.LocalBinder)binder;
				    	
				    	BuscarServico mService = mLocalBinder.getService();
				    	
				    	ControleDadosMotoboy controle = new ControleDadosMotoboy(getApplicationContext());
						// The decision uses the status read back through ControleDadosMotoboy, not
						// the argument, so a stored "OF" prevents the start.
						String status = controle.buscaStatusMotoboy();
						
						// From API 26 a service started with startForegroundService must call
						// startForeground soon after, which is done here through the bound
						// instance with the NOTIFICACAO id.
						if (Build.VERSION.SDK_INT >= 26) {
							Log.v(TAG_SBIND, "Servico Start Android >= 8 Class :"+getClass().getName());
							
							if (!"OF".equals(status)) {
								PermissaoActivity.this.startForegroundService(new Intent(PermissaoActivity.this.getApplicationContext(), BuscarServico.class));
								NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
								mService.startForeground(BuscarServico.NOTIFICACAO, notificationUtils.createNotificationService());
							}
						}else {
							
							if (!"OF".equals(status)) {
								Log.v(TAG_SBIND, "Servico Start Android < 8 Class :"+getClass().getName());
								Intent it1 = new Intent(PermissaoActivity.this.getApplicationContext(), BuscarServico.class);
								PermissaoActivity.this.startService(it1);
							}
						}
						
						// The service was started above, so it keeps running after this unbind.
						// With status "OF" nothing started it, and the auto-created instance can
						// stop with the unbind.
						unbindService(this);
					}

					public void onServiceDisconnected(ComponentName className) {
						Log.v(TAG_SBIND, "O serviço está desconectado .. Class :"+getClass().getName());
					}
					@Override
					public void onBindingDied(ComponentName name) {
						Log.v(TAG_SBIND, "Vinculação morreu. Class : "+getClass().getName());
					}
					@Override
					public void onNullBinding(ComponentName name) {
						Log.v(TAG_SBIND, "O vínculo era nulo. Class :"+getClass().getName());
						
					}
					};
					
					//ativar
				try {
					// A failed bind that throws is only logged, and the toast has already been
					// shown.
					Intent intent = new Intent(this.getApplicationContext(), BuscarServico.class);
					bindService(intent, sconexao, Context.BIND_AUTO_CREATE);
				}catch (RuntimeException   e) {
					Log.v(TAG_SBIND, " Exception Bind  :"+getClass().getName());
				}
			}else{

		        mensagemToast = new MensagemToast(this);
				mensagemToast.toastLongo("Agora você está offline!");
				
				it = new Intent(this, SocketService.class); 
				this.stopService(it);
			}
	}
    
    /**
     * The "Habilitar" button opens this app's system settings page with request code 45, so the
     * return is handled in onActivityResult. "OK" cancels and finishes.
     */
    private void dialogoPermissaoGps(String mensagem) {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setIcon(R.mipmap.ic_launcher);
		alertDialog.setTitle(R.string.app_name);

		alertDialog.setMessage(mensagem);

		alertDialog.setPositiveButton("Habilitar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						Intent it = new Intent();
						it.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						it.setData(uri);
						startActivityForResult(it, MULTIPLE_PERMISSIONS_LOCATION);
					}
				});
		alertDialog.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Intent iresult = new Intent();
						iresult.putExtra("result", "");
						setResult(RESULT_CANCELED, iresult);
						finish();
					}
				});
		
		alertDialog.create();

		alertDialog.show();	
	}
    
    /**
     * Opens or creates motoboyM.db and sets the status on every row of the motoboy table, since
     * the UPDATE has no WHERE. The value is passed as a bound argument, and an SQLException is
     * only logged.
     */
    private void alterarStatusMototoboy(String status) {
		
		try {
				SQLiteDatabase mydatabase = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
				
				String sql = "UPDATE motoboy SET status = ? ";
				
				mydatabase.execSQL(sql, new Object[]{status});
				mydatabase.close();
				
				Log.d("alterar", "allterou com sucesso" );
				
		} catch (SQLException e) {
			Log.d("alterar", "não allterou");
		}
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
}
