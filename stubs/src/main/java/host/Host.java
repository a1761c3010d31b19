package host;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.sql.Connection;
import java.sql.Statement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.DefaultDynamicFormOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.BillList;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.bill.MobileBillView;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.orm.ORM;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * Stand-in for the platform that loads the plug-ins: each call is one user action on the database
 * of the bos.db.url setting.
 * <pre>
 * url                           print the database's JDBC URL
 * init                          create the tables of sql/schema.sql (setting bos.schema)
 * upgrade CLASS before|after    run an upgrade service's hook and print its result
 * dkws PORT                     run the DKWS stand-in server on 127.0.0.1 until stopped
 * api METHOD JSON               call the image web API plug-in with a request URL ending in /METHOD
 * openapi PATH JSON             call the OpenAPI controller method mapped to PATH
 * form FORMID [--pk ID] [--status addnew|edit|view] [--select ID,...] [--focus ID] [--op KEY]
 *      [--click KEY] [--answer yes|no] [--list|--bill|--mobile]
 *                               open a form of the registry (forms.properties), act on it and print
 *                               what it showed, then open the forms it showed
 * </pre>
 */
public class Host {

    public static void main(String[] args) throws Exception {
        String command = args.length == 0 ? "" : args[0];
        switch (command) {
            case "init":
                init();
                System.out.println("tables created");
                break;
            case "url":
                System.out.println(System.getProperty("bos.db.url", DB.DEFAULT_URL));
                break;
            case "upgrade":
                System.out.println(upgrade(args[1], args[2]));
                break;
            case "dkws":
                DkwsServer dkws = new DkwsServer("127.0.0.1", Integer.parseInt(args[1])).start();
                System.out.println("DKWS stand-in on http://127.0.0.1:" + dkws.getPort() + DkwsServer.SERVICE_PATH);
                break;
            case "api":
                System.out.println(JSON.toJSONString(api(args[1], args[2])));
                break;
            case "openapi":
                System.out.println(JSON.toJSONString(openapi(args[1], args[2])));
                break;
            case "form":
                form(args).forEach(System.out::println);
                break;
            default:
                System.err.println("commands: init | url | upgrade CLASS before|after | dkws PORT | api METHOD JSON | openapi PATH JSON | form FORMID [options]");
                System.exit(2);
        }
    }

    public static void init() throws Exception {
        String schema = new String(Files.readAllBytes(Paths.get(System.getProperty("bos.schema", "sql/schema.sql"))),
                StandardCharsets.UTF_8);
        try (Connection con = DB.connect(); Statement st = con.createStatement()) {
            for (String sql : schema.split(";")) {
                if (!sql.trim().isEmpty()) {
                    st.execute(sql);
                }
            }
        }
    }

    public static UpgradeResult upgrade(String className, String hook) throws Exception {
        IUpgradeService service = (IUpgradeService) Class.forName(className).getDeclaredConstructor().newInstance();
        return "before".equals(hook) ? service.beforeExecuteSqlWithResult(null, null, null, null)
                : service.afterExecuteSqlWithResult(null, null, null, null);
    }

    /** The web API plug-in that the platform's API gateway routes the image API to. */
    static final String IMAGE_API_PLUGIN = "kd.bos.image.api.ImageSysApiService";

    public static ApiResult api(String method, String json) throws Exception {
        WebApiContext ctx = new WebApiContext();
        ctx.setRequestURL("/kapi/app/image/" + method);
        ctx.setData(JSON.parseObject(json));
        IBillWebApiPlugin plugin = (IBillWebApiPlugin) Class.forName(IMAGE_API_PLUGIN).getDeclaredConstructor().newInstance();
        return plugin.doCustomService(ctx);
    }

    /**
     * Finds the @ApiController class and @ApiPostMapping method of PATH among the classes in the class
     * path's folders, binds the JSON body to its @ApiRequestBody parameter or its @ApiParam parameters
     * by their names, and calls it.
     */
    public static Object openapi(String path, String json) throws Exception {
        JSONObject body = JSON.parseObject(json);
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Paths.get(entry);
            if (!Files.isDirectory(root)) {
                continue;
            }
            List<Path> classFiles;
            try (Stream<Path> files = Files.walk(root)) {
                classFiles = files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path file : classFiles) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, Host.class.getClassLoader());
                if (!type.isAnnotationPresent(ApiController.class)) {
                    continue;
                }
                String prefix = type.isAnnotationPresent(ApiMapping.class) ? type.getAnnotation(ApiMapping.class).value() : "";
                for (Method method : type.getMethods()) {
                    ApiPostMapping mapping = method.getAnnotation(ApiPostMapping.class);
                    if (mapping != null && path.equals(prefix + mapping.value())) {
                        Parameter[] parameters = method.getParameters();
                        Object[] values = new Object[parameters.length];
                        for (int i = 0; i < parameters.length; i++) {
                            if (parameters[i].isAnnotationPresent(ApiRequestBody.class)) {
                                values[i] = body.toJavaObject(parameters[i].getType());
                            } else if (parameters[i].isAnnotationPresent(ApiParam.class)) {
                                values[i] = body.getObject(parameters[i].getAnnotation(ApiParam.class).value(), parameters[i].getType());
                            }
                        }
                        return method.invoke(type.getDeclaredConstructor().newInstance(), values);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no OpenAPI method for " + path);
    }

    /**
     * Opens a form as the platform does: the view and plug-ins of the form registry, initialize and
     * afterBindData, the operation (its operation class, or the platform's disable on a list, then
     * afterDoOperation), the click, the answer to a confirm; gives what the view recorded (for a list,
     * its rows in the list's order), then the same for each form it showed.
     */
    public static List<String> form(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            String option = args[i].substring(2);
            boolean flag = option.equals("list") || option.equals("bill") || option.equals("mobile");
            options.put(flag ? "kind" : option, flag ? option : args[++i]);
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(args[1]);
        parameter.setStatus(OperationStatus.valueOf(options.getOrDefault("status", "view").toUpperCase()));
        Properties registry = new Properties();
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream("forms.properties")) {
            if (in != null) {
                registry.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        List<String> output = new ArrayList<>();
        open(registry, parameter, options, output);
        return output;
    }

    private static void open(Properties registry, FormShowParameter parameter, Map<String, String> options, List<String> output)
            throws Exception {
        String formId = parameter.getFormId();
        String entry = registry.getProperty(formId);
        if (entry == null && !options.containsKey("kind")) {
            throw new IllegalArgumentException("form " + formId + " is not registered");
        }
        List<String> parts = entry == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(entry.split("\\s*,\\s*")));
        String kind = options.getOrDefault("kind", parts.isEmpty() ? "form" : parts.remove(0));
        Object pk = options.containsKey("pk") ? Long.valueOf(options.get("pk")) : null;
        FormView view;
        if ("list".equals(kind)) {
            ListView list = new ListView(formId, parameter);
            for (String id : options.getOrDefault("select", "").split(",")) {
                if (!id.isEmpty()) {
                    list.getSelectedRows().add(new ListSelectedRow(Long.valueOf(id)));
                }
            }
            if (options.containsKey("focus")) {
                list.setFocusRow(new ListSelectedRow(Long.valueOf(options.get("focus"))));
            }
            view = list;
        } else if ("mobile".equals(kind)) {
            view = new MobileBillView(formId, parameter, pk);
        } else if ("bill".equals(kind)) {
            view = new BillView(formId, parameter, pk);
        } else {
            view = new FormView(formId, parameter);
        }
        output.add("form " + parameter + " as " + kind);
        List<IFormPlugin> plugins = new ArrayList<>();
        for (String className : parts) {
            IFormPlugin plugin = (IFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            plugin.setView(view);
            plugins.add(plugin);
        }
        plugins.forEach(IFormPlugin::initialize);
        plugins.forEach(plugin -> plugin.afterBindData(new EventObject(view)));
        String operateKey = options.get("op");
        if (operateKey != null) {
            OperationResult result = new OperationResult();
            String operation = registry.getProperty("op." + operateKey);
            if (operation != null) {
                DefaultDynamicFormOperate operate = (DefaultDynamicFormOperate) Class.forName(operation).getDeclaredConstructor().newInstance();
                operate.setView(view);
                result = operate.execute();
            } else if ("disable".equals(operateKey) && view instanceof ListView) {
                // The platform's standard disable operation: the selected rows' enable becomes B.
                ORM orm = ORM.create();
                for (ListSelectedRow row : ((ListView) view).getSelectedRows()) {
                    DynamicObject object = orm.getById(formId, row.getPrimaryKeyValue());
                    object.set("enable", "B");
                    orm.update(object);
                }
            }
            output.add("operation " + operateKey + ": " + (result.isSuccess() ? "success" : "failed " + result.getMessage()));
            for (IFormPlugin plugin : plugins) {
                plugin.afterDoOperation(new AfterDoOperationEventArgs(operateKey));
            }
        }
        if (options.containsKey("click")) {
            for (IFormPlugin plugin : view.getClickListeners(options.get("click"))) {
                if (plugin instanceof ClickListener) {
                    ((ClickListener) plugin).click(new EventObject(view.getControl(options.get("click"))));
                }
            }
        }
        ConfirmCallBackListener confirm = view.getConfirm();
        if (confirm != null && options.containsKey("answer")) {
            MessageBoxResult answer = "yes".equals(options.get("answer")) ? MessageBoxResult.Yes : MessageBoxResult.Cancel;
            confirm.getPlugin().confirmCallBack(new MessageBoxClosedEvent(view, confirm.getCallBackId(), answer));
        }
        output.addAll(view.getShown());
        if (view instanceof ListView && entry != null) {
            String orderBy = ((BillList) view.getControl("billlistap")).getOrderBy();
            for (DynamicObject row : ORM.query(formId, null, null, orderBy)) {
                output.add("row: " + row);
            }
        }
        for (FormShowParameter shown : view.getShownForms()) {
            open(registry, shown, new HashMap<>(), output);
        }
    }
}
