/*
 * Edit-form plugin for the external ERP configuration: it locks the number field when the form is
 * opened in edit status, and answers clicks on saveandnewadd with a tip instead of saving.
 */
package kd.bos.image.formplugin;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;

/***
 * 外部ERP配置
 */
public class ExtendERPEditPlugin extends AbstractFormPlugin implements ClickListener 
{
	@Override
	public void initialize()
	{
		// Registering here is what sends clicks on this control to click().
		addClickListeners("saveandnewadd");
	}

	@Override
	public void afterBindData(EventObject e)
	{
		super.afterBindData(e);
		// The status comes from the show parameter used to open the form, not from the bound data.
		OperationStatus opStatus = getView().getFormShowParameter().getStatus();
		//若操作状态为编辑，则编码不可编辑
		if(opStatus.equals(OperationStatus.EDIT)) 
		{
			getView().setEnable(Boolean.FALSE, "number");
		}
	}

	@Override
	public void click(EventObject evt) 
	{
		Control c = (Control)evt.getSource();
		String key = c.getKey();
		if(key.equalsIgnoreCase("saveandnewadd"))
		{
			getView().showTipNotification(ResManager.loadKDString("暂时不处理待框架提供", "ExtendERPEditPlugin_0", "bos-sysinteg-formplugin"));
		}
	}
	

}
