/*
 * Builds an alert dialog whose body is inflated from the connect_fail layout, with a confirm and a
 * cancel button; neither click handler does any work, so either button just closes the dialog, as
 * AlertDialog buttons do by default.
 */
package com.dalmeto.drfish.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.activity.AppHisTemChartActivity;

public class SetDateDialog extends AlertDialog implements
DialogInterface.OnClickListener {

public interface OnDateSetListener {
void onDateSet(double base, double full);
}



public SetDateDialog(AppHisTemChartActivity context) { 
  super(context);
	
  LayoutInflater inflater = LayoutInflater.from(context);
  
  // Inflated with a null parent, so the root's layout parameters are not applied here; setView
  // attaches the view below.
  View view = inflater.inflate(R.layout.connect_fail, null);
  

  setButton(BUTTON_POSITIVE, "确 定", 
    new DialogInterface.OnClickListener() {

     @Override
     public void onClick(DialogInterface p1, 
       int p2) {

     }
    });
  setButton(BUTTON_NEGATIVE, "取 消", this);

  setView(view);

  
}



@Override
public void onClick(DialogInterface p1, int p2) {
  
}
}
