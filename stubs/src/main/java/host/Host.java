package host;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.sql.Connection;
import java.sql.Statement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.db.DB;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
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
            default:
                System.err.println("commands: init | url | upgrade CLASS before|after | dkws PORT | api METHOD JSON | openapi PATH JSON");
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
}
