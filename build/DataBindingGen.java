// Build helper, run by Maven (antrun, generate-sources) with the JDK's source launcher:
//   java build/DataBindingGen.java key=value ...
// What the data-binding compiler of Android's own build writes, for the layouts of res/layout that are stored in
// their processed form (root android:tag="layout/NAME_0", views bound by expression tagged "binding_N"):
// - for each such layout whose XBinding or XBindingImpl is not in the compiled sources, that class, in the
//   databinding package of the module that a given mapper, a given binding class or the code's imports name
//   (else the app's): a field for each view with an id (an <include> of a binding layout as its binding);
// - BR for each module that has none, and a DataBinderMapperImpl for each module that has none (the app's one
//   depends on all the others).
// The <data> part of a layout, which the processed form drops, is kept in attributes of the tools namespace
// (aapt2 leaves them out of the APK): the root's tools:variables="name:type ..." and, on a tagged view,
// tools:onClick or tools:onSingleClick="variable::method" (the android:onClick / app:onSingleClick expression
// "@{variable::method}"). A variable whose class is not yet in the build is left out, with its expressions.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Generates data-binding sources for layouts stored in processed form. It first scans all sources
 * to place each binding class in a module and the src and stubs trees to learn which classes
 * exist. It then parses each processed layout into a Layout of slot-numbered Targets and drops
 * variables, and the clicks that use them, whose types are unknown. Finally it writes Java source
 * text under out. All state lives in static fields filled by main before any writer runs. binding,
 * impl and mapper look up included layouts in layouts, so every layout must be read first. A file
 * already in src is never written again.
 */
public class DataBindingGen {
    /**
     * The file class whose static onSingleClick the generated code calls; dots become slashes and
     * "Kt" becomes ".kt" to find its source in src.
     */
    static final String SINGLE_CLICK = "com.fentavik.common.utils.singleclick.ViewKt";

    /**
     * One view of a layout that is tagged (the root or binding_N) or has an id. slot is its index
     * in the bindings array. parentSlot is the slot of its direct parent, and -1 when that parent
     * is untagged. click holds the kind, variable and method of a click binding.
     */
    static class Target {
        Element el;
        String type, id, field, include;
        int slot = -1, parentSlot = -1;
        boolean tagged, binds;
        String[] click; // kind, variable, method
    }

    /**
     * One processed layout: its file name, camel-case class name and module, its known variables
     * in the order tools:variables lists them, its targets in document order, and the length of
     * the bindings array.
     */
    static class Layout {
        String name, cls, pkg;
        List<String[]> vars = new ArrayList<>(); // name, type
        List<Target> targets = new ArrayList<>();
        int slots;
    }

    static Map<String, String> arg = new HashMap<>();
    /**
     * src holds the sources that are compiled, all is the larger tree scanned for mappers and
     * imports, and out is the root every written file is placed under.
     */
    static Path subset, all, out;
    /**
     * Fully qualified names of the classes declared in src and stubs; a variable type outside this
     * set removes that variable.
     */
    static Set<String> known = new HashSet<>();
    /**
     * Keyed by layout name; the TreeMap makes mapper constants and output follow name order.
     */
    static Map<String, Layout> layouts = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        for (String a : args) arg.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        subset = Paths.get(arg.get("src"));
        all = Paths.get(arg.get("all"));
        out = Paths.get(arg.get("out"));
        String app = arg.get("app");
        List<String> modules = new ArrayList<>(List.of(app));
        // packages is colon-separated; the app module always comes first in modules.
        modules.addAll(Arrays.asList(arg.get("packages").split(":")));
        deleteTree(out);

        // The module of each binding class, as the given mappers, binding classes and imports name it.
        Map<String, String> moduleOf = new HashMap<>();
        // Matches qualified references such as "com.example.feed.databinding.ItemRowBindingImpl",
        // giving the module "com.example.feed" and the class stem "ItemRow"; the lazy stem leaves
        // "Binding" and "Impl" outside the group.
        Pattern imp = Pattern.compile("\\b([a-z]\\w*(?:\\.[a-z]\\w*)*)\\.databinding\\.([A-Z]\\w*?)Binding(?:Impl)?\\b");
        Pattern mapped = Pattern.compile("R\\.layout\\.(\\w+)");
        for (Path f : sources(all)) {
            String text = Files.readString(f), pkg = packageOf(text);
            // A mapper's R.layout references are stored with put and so override every other
            // source. A binding class in a databinding package and, in the later loop, an import
            // only fill names not yet assigned.
            if (f.getFileName().toString().equals("DataBinderMapperImpl.java") && !pkg.startsWith("androidx.")) {
                Matcher m = mapped.matcher(text);
                while (m.find()) moduleOf.put(className(m.group(1)), pkg);
            } else if (pkg.endsWith(".databinding") && !pkg.startsWith("androidx.")) {
                moduleOf.putIfAbsent(f.getFileName().toString().replaceAll("Binding(Impl)?\\.java$", ""),
                        pkg.substring(0, pkg.length() - ".databinding".length()));
            }
        }
        for (Path f : sources(all)) {
            Matcher m = imp.matcher(Files.readString(f));
            while (m.find()) if (!m.group(1).startsWith("androidx")) moduleOf.putIfAbsent(m.group(2), m.group(1));
        }
        // The classes in the build, for the variables' types.
        Pattern decl = Pattern.compile("^(?:[\\w ]*\\s)?(?:class|interface|object)\\s+(\\w+)", Pattern.MULTILINE);
        for (Path root : List.of(subset, Paths.get(arg.get("stubs")))) {
            for (Path f : sources(root)) {
                String text = Files.readString(f), pkg = packageOf(text);
                Matcher m = decl.matcher(text);
                while (m.find()) known.add(pkg + "." + m.group(1));
            }
        }
        // True only when the source of the single-click helper is among the compiled sources;
        // otherwise onSingleClick bindings fall back to setOnClickListener.
        boolean singleClick = Files.isRegularFile(subset.resolve(SINGLE_CLICK.replace('.', '/').replaceAll("Kt$", ".kt")));

        Path res = Paths.get(arg.get("res"), "layout");
        if (Files.isDirectory(res)) {
            try (Stream<Path> s = Files.list(res)) {
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList())) {
                    Layout l = read(f);
                    if (l != null) {
                        // A binding class that no mapper, binding class or import places goes to
                        // the app module.
                        l.pkg = moduleOf.getOrDefault(l.cls, app);
                        layouts.put(l.name, l);
                    }
                }
            }
        }
        // All variable names of all layouts plus "activity" and "fragment". Every module's BR and
        // mapper number them from this one sorted set, so ids agree across modules.
        SortedSet<String> varNames = new TreeSet<>(List.of("activity", "fragment"));
        for (Layout l : layouts.values()) {
            // Unknown variable types are removed before their names are gathered, so BR never
            // lists them.
            l.vars.removeIf(v -> !known.contains(v[1]));
            for (String[] v : l.vars) varNames.add(v[0]);
            for (Target t : l.targets) {
                // A click bound to a removed variable is dropped, so no listener is generated for
                // it.
                if (t.click != null && l.vars.stream().noneMatch(v -> v[0].equals(t.click[1]))) t.click = null;
                if (t.click != null && t.click[0].equals("onSingleClick") && !singleClick) t.click[0] = "onClick";
            }
        }
        for (Layout l : layouts.values()) {
            String dir = l.pkg.replace('.', '/') + "/databinding/" + l.cls;
            if (!Files.exists(subset.resolve(dir + "Binding.java"))) write(dir + "Binding.java", binding(l));
            if (!Files.exists(subset.resolve(dir + "BindingImpl.java"))) write(dir + "BindingImpl.java", impl(l));
        }
        List<String> mappers = new ArrayList<>();
        for (String m : modules) {
            String dir = m.replace('.', '/') + "/";
            // BR is written for each listed module without one in src, including the app.
            if (!Files.exists(subset.resolve(dir + "BR.java"))) write(dir + "BR.java", br(m, varNames));
            // A mapper already in src counts as a dependency of the app's mapper. A module whose
            // mapper exists only in the full tree is neither written nor listed.
            if (Files.exists(subset.resolve(dir + "DataBinderMapperImpl.java"))) mappers.add(m);
            else if (!Files.exists(all.resolve(dir + "DataBinderMapperImpl.java")) && !m.equals(app)) {
                // The generated mapper of a library module depends on the named common module only
                // when that module is listed and its mapper is compiled.
                write(dir + "DataBinderMapperImpl.java", mapper(m, varNames, modules.contains("com.fentavik.common")
                        && Files.exists(subset.resolve("com/fentavik/common/DataBinderMapperImpl.java"))
                        ? List.of("com.fentavik.common") : List.of()));
                mappers.add(m);
            }
        }
        // The app's mapper lists every other mapper but not itself.
        mappers.remove(app);
        if (!Files.exists(subset.resolve(app.replace('.', '/') + "/DataBinderMapperImpl.java")))
            write(app.replace('.', '/') + "/DataBinderMapperImpl.java", mapper(app, varNames, mappers));
    }

    // ---- reading a layout

    static Layout read(Path f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        Element root = dbf.newDocumentBuilder().parse(f.toFile()).getDocumentElement();
        String name = f.getFileName().toString().replaceAll("\\.xml$", "");
        if (!("layout/" + name + "_0").equals(root.getAttribute("android:tag"))) return null;
        Layout l = new Layout();
        l.name = name;
        l.cls = className(name);
        // For example, "viewModel:com.x.MainVm activity:com.x.MainActivity" gives two name-type
        // pairs; a blank attribute gives none.
        for (String v : root.getAttribute("tools:variables").trim().split("\\s+")) {
            if (!v.isEmpty()) l.vars.add(v.split(":", 2));
        }
        walk(l, root, -1, true);
        int next = 0;
        for (Target t : l.targets) if (t.tagged) next = Math.max(next, t.slot);
        // Untagged id views get slots after the highest binding_N, in document order. With the
        // root at slot 0, binding_1, binding_2 and two id-only views, the id views take 3 and 4
        // and slots is 5.
        for (Target t : l.targets) if (t.slot < 0) t.slot = ++next;
        l.slots = next + 1;
        for (Target t : l.targets) {
            // An include's parentSlot is set only when its direct parent is tagged, and the
            // IncludedLayouts table in impl is keyed by that slot.
            if (t.include != null && t.parentSlot < 0)
                throw new IllegalStateException(f + ": the parent of <include> " + t.id + " needs a binding_N tag");
        }
        return l;
    }

    /**
     * Walks the tree depth first in document order. A view is kept when it is tagged or has an id,
     * and a view whose id was already seen is skipped. Children learn the current slot only when
     * this view is tagged, and the walk does not descend into an include.
     */
    static void walk(Layout l, Element e, int parentSlot, boolean isRoot) {
        Target t = new Target();
        t.el = e;
        String tag = e.getAttribute("android:tag"), id = e.getAttribute("android:id");
        if (isRoot) {
            t.tagged = true;
            t.slot = 0;
        } else if (tag.matches("binding_\\d+")) {
            t.tagged = true;
            // 8 is the length of "binding_", so "binding_3" gives slot 3.
            t.slot = Integer.parseInt(tag.substring(8));
        }
        if (!id.isEmpty()) {
            // "@+id/tv_title" gives id "tv_title" and field "tvTitle".
            t.id = id.substring(id.indexOf('/') + 1);
            t.field = fieldName(t.id);
        }
        for (String kind : List.of("onClick", "onSingleClick")) {
            String expr = e.getAttribute("tools:" + kind);
            // "viewModel::onSave" gives {kind, "viewModel", "onSave"}; when both attributes are
            // present the onSingleClick one is kept, since it is read second.
            if (!expr.isEmpty()) t.click = new String[] {kind, expr.split("::")[0], expr.split("::")[1]};
        }
        // For an include this yields a widget name from its tag, but fieldType replaces that type
        // for includes.
        t.type = viewType(e);
        if (e.getTagName().equals("include")) {
            String inc = e.getAttribute("layout").replace("@layout/", "");
            t.include = inc;
            t.parentSlot = parentSlot;
        }
        if (t.tagged || t.id != null) {
            if (t.id == null || l.targets.stream().noneMatch(o -> t.id.equals(o.id))) l.targets.add(t);
        }
        if (t.include != null) return;
        NodeList kids = e.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++) {
            if (kids.item(i) instanceof Element) walk(l, (Element) kids.item(i), t.tagged ? t.slot : -1, false);
        }
    }

    /**
     * A <view> element takes its class attribute, and a qualified name is kept as written. Bare
     * names map to android.view for the four listed, to android.webkit for WebView and to
     * android.widget for anything else, e.g. "TextView" gives android.widget.TextView.
     */
    static String viewType(Element e) {
        String n = e.getTagName();
        if (n.equals("view")) n = e.getAttribute("class");
        if (n.contains(".")) return n;
        if (List.of("View", "ViewGroup", "SurfaceView", "TextureView").contains(n)) return "android.view." + n;
        if (n.equals("WebView")) return "android.webkit.WebView";
        return "android.widget." + n;
    }

    // ---- writing the classes

    static String bindingOf(Layout l) {
        return l.pkg + ".databinding." + l.cls + "Binding";
    }

    /** The field's type: an include of a binding layout is its binding, anything else its view class. */
    static String fieldType(Target t) {
        Layout inc = t.include == null ? null : layouts.get(t.include);
        // An include of a layout in layouts is typed as that layout's binding class, an include of
        // any other layout as android.view.View, and every other view as its own class.
        return inc != null ? bindingOf(inc) : t.include != null ? "android.view.View" : t.type;
    }

    /**
     * The same sorted order is used for the constructor parameters, the assignments and the casts
     * from bindings, so all three line up.
     */
    static List<Target> fields(Layout l) {
        return l.targets.stream().filter(t -> t.id != null).sorted(Comparator.comparing(t -> t.field))
                .collect(Collectors.toList());
    }

    /**
     * Writes the abstract XBinding class: one field per id view, a protected field with an
     * abstract setter and a getter for each variable, and inflate and bind overloads. Each
     * overload passes the module's R.layout id to ViewDataBinding.
     */
    static String binding(Layout l) {
        String c = l.cls + "Binding", layout = l.pkg + ".R.layout." + l.name;
        StringBuilder s = new StringBuilder(header(l) + "package " + l.pkg + ".databinding;\n\n"
                + "import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n\n"
                + "import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n"
                + "import androidx.databinding.Bindable;\nimport androidx.databinding.DataBindingUtil;\n"
                + "import androidx.databinding.ViewDataBinding;\n\n"
                + "public abstract class " + c + " extends ViewDataBinding {\n");
        for (Target t : fields(l)) s.append("  @NonNull\n  public final ").append(fieldType(t)).append(' ').append(t.field).append(";\n\n");
        for (String[] v : l.vars) s.append("  @Bindable\n  protected ").append(v[1]).append(" m").append(cap(v[0])).append(";\n\n");
        s.append("  protected ").append(c).append("(Object _bindingComponent, View _root, int _localFieldCount");
        for (Target t : fields(l)) s.append(",\n      ").append(fieldType(t)).append(' ').append(t.field);
        s.append(") {\n    super(_bindingComponent, _root, _localFieldCount);\n");
        for (Target t : fields(l)) s.append("    this.").append(t.field).append(" = ").append(t.field).append(";\n");
        s.append("  }\n");
        for (String[] v : l.vars) {
            s.append("\n  public abstract void set").append(cap(v[0])).append("(@Nullable ").append(v[1]).append(' ').append(v[0]).append(");\n\n")
             .append("  @Nullable\n  public ").append(v[1]).append(" get").append(cap(v[0])).append("() {\n    return m").append(cap(v[0])).append(";\n  }\n");
        }
        s.append("\n  @NonNull\n  public static ").append(c).append(" inflate(@NonNull LayoutInflater inflater,\n      @Nullable ViewGroup root, boolean attachToRoot) {\n")
         .append("    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());\n  }\n\n")
         .append("  @NonNull\n  @Deprecated\n  public static ").append(c).append(" inflate(@NonNull LayoutInflater inflater,\n      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {\n")
         .append("    return ViewDataBinding.<").append(c).append(">inflateInternal(inflater, ").append(layout).append(", root, attachToRoot, component);\n  }\n\n")
         .append("  @NonNull\n  public static ").append(c).append(" inflate(@NonNull LayoutInflater inflater) {\n")
         .append("    return inflate(inflater, DataBindingUtil.getDefaultComponent());\n  }\n\n")
         .append("  @NonNull\n  @Deprecated\n  public static ").append(c).append(" inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {\n")
         .append("    return ViewDataBinding.<").append(c).append(">inflateInternal(inflater, ").append(layout).append(", null, false, component);\n  }\n\n")
         .append("  public static ").append(c).append(" bind(@NonNull View view) {\n")
         .append("    return bind(view, DataBindingUtil.getDefaultComponent());\n  }\n\n")
         .append("  @Deprecated\n  public static ").append(c).append(" bind(@NonNull View view, @Nullable Object component) {\n")
         .append("    return (").append(c).append(")bind(component, view, ").append(layout).append(");\n  }\n}\n");
        return s.toString();
    }

    /**
     * Writes XBindingImpl, in which the dirty bits of the variables drive executeBindings. The bit
     * at index vars.size() (the "all" bit) is set by invalidateAll. Each listener runs when its
     * variable's bit or the all bit is dirty. Included bindings are attached, invalidated, checked
     * and executed along with this one.
     */
    static String impl(Layout l) {
        String c = l.cls + "BindingImpl";
        // Only includes of processed layouts count here; an include of any other layout is treated
        // as a plain view with an id.
        List<Target> includes = l.targets.stream().filter(t -> t.include != null && layouts.containsKey(t.include)).collect(Collectors.toList());
        StringBuilder s = new StringBuilder(header(l) + "package " + l.pkg + ".databinding;\n\n"
                + "import android.util.SparseIntArray;\nimport android.view.View;\n\n"
                + "import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n"
                + "import androidx.databinding.ViewDataBinding;\n\n"
                + "public class " + c + " extends " + l.cls + "Binding {\n\n"
                + "    @Nullable\n    private static final ViewDataBinding.IncludedLayouts sIncludes;\n"
                + "    @Nullable\n    private static final SparseIntArray sViewsWithIds;\n    static {\n");
        if (includes.isEmpty()) s.append("        sIncludes = null;\n");
        else {
            s.append("        sIncludes = new ViewDataBinding.IncludedLayouts(").append(l.slots).append(");\n");
            // For each parent slot, sIncludes lists the included layout names, their slots and
            // their R.layout ids, in matching positions.
            Map<Integer, List<Target>> byParent = includes.stream().collect(Collectors.groupingBy(t -> t.parentSlot, TreeMap::new, Collectors.toList()));
            for (Map.Entry<Integer, List<Target>> e : byParent.entrySet()) {
                s.append("        sIncludes.setIncludes(").append(e.getKey()).append(",\n            new String[] {")
                 .append(e.getValue().stream().map(t -> "\"" + t.include + "\"").collect(Collectors.joining(", ")))
                 .append("},\n            new int[] {").append(e.getValue().stream().map(t -> "" + t.slot).collect(Collectors.joining(", ")))
                 .append("},\n            new int[] {").append(e.getValue().stream().map(t -> layouts.get(t.include).pkg + ".R.layout." + t.include).collect(Collectors.joining(", ")))
                 .append("});\n");
            }
        }
        // Untagged views with an id are found by R.id through sViewsWithIds, which maps each id to
        // its slot.
        List<Target> byId = l.targets.stream().filter(t -> !t.tagged && t.id != null && !includes.contains(t)).collect(Collectors.toList());
        if (byId.isEmpty()) s.append("        sViewsWithIds = null;\n");
        else {
            s.append("        sViewsWithIds = new SparseIntArray();\n");
            for (Target t : byId) s.append("        sViewsWithIds.put(").append(l.pkg).append(".R.id.").append(t.id).append(", ").append(t.slot).append(");\n");
        }
        s.append("    }\n    // views\n");
        List<Target> tagged = l.targets.stream().filter(t -> t.tagged).sorted(Comparator.comparing(t -> t.slot)).collect(Collectors.toList());
        // A tagged view without an id has no field in XBinding, so the Impl keeps it as
        // mboundViewN.
        for (Target t : tagged) if (t.id == null) s.append("    @NonNull\n    private final ").append(t.type).append(" mboundView").append(t.slot).append(";\n");
        List<String> listeners = new ArrayList<>();
        for (Target t : l.targets) if (t.click != null && !listeners.contains(t.click[1] + "::" + t.click[2])) listeners.add(t.click[1] + "::" + t.click[2]);
        for (String li : listeners) s.append("    @Nullable\n    private ").append(listenerClass(listeners, li)).append(' ').append(listenerField(li)).append(";\n");
        s.append("\n    public ").append(c).append("(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {\n")
         .append("        this(bindingComponent, root, mapBindings(bindingComponent, root, ").append(l.slots).append(", sIncludes, sViewsWithIds));\n    }\n")
         .append("    private ").append(c).append("(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {\n")
         .append("        super(bindingComponent, root, 0");
        for (Target t : fields(l)) s.append("\n            , (").append(fieldType(t)).append(") bindings[").append(t.slot).append(']');
        s.append("\n            );\n");
        for (Target t : includes) s.append("        setContainedBinding(this.").append(t.field).append(");\n");
        for (Target t : tagged) {
            if (t.id == null) s.append("        this.mboundView").append(t.slot).append(" = (").append(t.type).append(") bindings[").append(t.slot).append("];\n");
            // The binding_N tag is cleared once mapBindings has used it; setRootTag then sets the
            // root's tag.
            s.append("        this.").append(ref(t)).append(".setTag(null);\n");
        }
        s.append("        setRootTag(root);\n        invalidateAll();\n    }\n\n");
        // With two variables, bits 0x1 and 0x2 belong to them and 0x4 is the all bit that
        // invalidateAll sets.
        long all = 1L << l.vars.size();
        s.append("    @Override\n    public void invalidateAll() {\n        synchronized(this) {\n            mDirtyFlags = 0x").append(Long.toHexString(all)).append("L;\n        }\n");
        for (Target t : includes) s.append("        ").append(t.field).append(".invalidateAll();\n");
        s.append("        requestRebind();\n    }\n\n")
         .append("    @Override\n    public boolean hasPendingBindings() {\n        synchronized(this) {\n            if (mDirtyFlags != 0) {\n                return true;\n            }\n        }\n");
        for (Target t : includes) s.append("        if (").append(t.field).append(".hasPendingBindings()) {\n            return true;\n        }\n");
        s.append("        return false;\n    }\n\n")
         .append("    @Override\n    public boolean setVariable(int variableId, @Nullable Object variable)  {\n        boolean variableSet = true;\n        ");
        for (String[] v : l.vars) s.append("if (").append(l.pkg).append(".BR.").append(v[0]).append(" == variableId) {\n            set").append(cap(v[0])).append("((").append(v[1]).append(") variable);\n        }\n        else ");
        s.append(l.vars.isEmpty() ? "" : "{\n            variableSet = false;\n        }\n        ").append("return variableSet;\n    }\n");
        for (int i = 0; i < l.vars.size(); i++) {
            String[] v = l.vars.get(i);
            s.append("\n    @Override\n    public void set").append(cap(v[0])).append("(@Nullable ").append(v[1]).append(' ').append(cap(v[0])).append(") {\n")
             .append("        this.m").append(cap(v[0])).append(" = ").append(cap(v[0])).append(";\n        synchronized(this) {\n            mDirtyFlags |= 0x")
             .append(Long.toHexString(1L << i)).append("L;\n        }\n        notifyPropertyChanged(").append(l.pkg).append(".BR.").append(v[0]).append(");\n        super.requestRebind();\n    }\n");
        }
        // setLifecycleOwner is overridden only when there are included bindings, which it forwards
        // to.
        if (!includes.isEmpty()) {
            s.append("\n    @Override\n    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {\n        super.setLifecycleOwner(lifecycleOwner);\n");
            for (Target t : includes) s.append("        ").append(t.field).append(".setLifecycleOwner(lifecycleOwner);\n");
            s.append("    }\n");
        }
        // onFieldChange always returns false, and 0 observable local fields are passed to super.
        s.append("\n    @Override\n    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {\n        return false;\n    }\n\n")
         .append("    @Override\n    protected void executeBindings() {\n        long dirtyFlags = 0;\n        synchronized(this) {\n            dirtyFlags = mDirtyFlags;\n            mDirtyFlags = 0;\n        }\n");
        for (String[] v : l.vars) {
            if (listeners.stream().anyMatch(li -> li.startsWith(v[0] + "::")))
                s.append("        ").append(v[1]).append(' ').append(v[0]).append(" = m").append(cap(v[0])).append(";\n");
        }
        for (String li : listeners) {
            String v = li.split("::")[0];
            // The local name drops the 'm' of the field name and lower-cases the next letter:
            // mViewModelOnSave... becomes viewModelOnSave.... The mask is the variable's bit ORed
            // with the all bit; for variable 1 of 2 it is 0x2|0x4 = 0x6.
            String local = Character.toLowerCase(listenerField(li).charAt(1)) + listenerField(li).substring(2), mask = Long.toHexString((1L << varIndex(l, v)) | all);
            // The listener object is created once and kept in its field. When the variable is null
            // the local stays null, so the view's click listener is set to null.
            s.append("        ").append(listenerClass(listeners, li)).append(' ').append(local).append(" = null;\n")
             .append("        if ((dirtyFlags & 0x").append(mask).append("L) != 0 && ").append(v).append(" != null) {\n")
             .append("            // read ").append(li).append("\n            ").append(local).append(" = ((").append(listenerField(li)).append(" == null) ? (")
             .append(listenerField(li)).append(" = new ").append(listenerClass(listeners, li)).append("()) : ").append(listenerField(li)).append(").setValue(").append(v).append(");\n        }\n")
             .append("        if ((dirtyFlags & 0x").append(mask).append("L) != 0) {\n");
            for (Target t : l.targets) {
                if (t.click == null || !li.equals(t.click[1] + "::" + t.click[2])) continue;
                // The helper is called with null for its two middle arguments and the listener as
                // the last.
                if (t.click[0].equals("onSingleClick")) s.append("            ").append(SINGLE_CLICK).append(".onSingleClick(this.").append(ref(t)).append(", (java.lang.Integer) null, (java.lang.Boolean) null, ").append(local).append(");\n");
                else s.append("            this.").append(ref(t)).append(".setOnClickListener(").append(local).append(");\n");
            }
            s.append("        }\n");
        }
        // Included bindings execute after this layout's own listeners are set.
        for (Target t : includes) s.append("        executeBindingsOn(").append(t.field).append(");\n");
        s.append("    }\n");
        if (!listeners.isEmpty()) s.append("    // Listener Stub Implementations\n");
        for (String li : listeners) {
            // Each distinct variable::method pair gets a nested listener class whose onClick calls
            // that method on the stored variable with the clicked view.
            String v = li.split("::")[0], type = l.vars.stream().filter(x -> x[0].equals(v)).findFirst().get()[1];
            s.append("    public static class ").append(listenerClass(listeners, li)).append(" implements android.view.View.OnClickListener{\n")
             .append("        private ").append(type).append(" value;\n        public ").append(listenerClass(listeners, li)).append(" setValue(").append(type).append(" value) {\n")
             .append("            this.value = value;\n            return value == null ? null : this;\n        }\n        @Override\n        public void onClick(android.view.View arg0) {\n")
             .append("            this.value.").append(li.split("::")[1]).append("(arg0);\n        }\n    }\n");
        }
        // Every bit starts set, so the first executeBindings sees every mask as dirty; the comment
        // lists each variable's bit and then the all bit as "null".
        s.append("    // dirty flag\n    private  long mDirtyFlags = 0xffffffffffffffffL;\n    /* flag mapping\n");
        for (int i = 0; i <= l.vars.size(); i++) {
            s.append("        flag ").append(i).append(" (0x").append(Long.toHexString(1L << i)).append("L): ").append(i < l.vars.size() ? l.vars.get(i)[0] : "null").append('\n');
        }
        s.append("    flag mapping end*/\n}\n");
        return s.toString();
    }

    /**
     * Returns -1 when the name is not a variable; the clicks that reach impl name only kept
     * variables.
     */
    static int varIndex(Layout l, String v) {
        for (int i = 0; i < l.vars.size(); i++) if (l.vars.get(i)[0].equals(v)) return i;
        return -1;
    }

    static String ref(Target t) {
        return t.id != null ? t.field : "mboundView" + t.slot;
    }

    /**
     * Position 0 gives "OnClickListenerImpl", position 2 gives "OnClickListenerImpl2".
     */
    static String listenerClass(List<String> listeners, String li) {
        int i = listeners.indexOf(li);
        return "OnClickListenerImpl" + (i == 0 ? "" : "" + i);
    }

    static String listenerField(String li) {
        String[] p = li.split("::");
        return "m" + cap(p[0]) + cap(p[1]) + "AndroidViewViewOnClickListener";
    }

    /**
     * _all is 0 and names follow from 1 in sorted order, e.g. {activity, fragment, viewModel}
     * gives 1, 2 and 3.
     */
    static String br(String pkg, SortedSet<String> names) {
        StringBuilder s = new StringBuilder("// Generated by build/DataBindingGen.java: the binding variable ids.\npackage " + pkg + ";\n\npublic class BR {\n  public static final int _all = 0;\n");
        int i = 0;
        for (String n : names) s.append("\n  public static final int ").append(n).append(" = ").append(++i).append(";\n");
        return s.append("}\n").toString();
    }

    /**
     * Writes a module's mapper. Its own layouts get constants from 1 in name order, mapped from
     * R.layout ids. getDataBinder checks the root tag "layout/NAME_0" before creating the Impl.
     * The View[] variant always ends in null. collectDependencies always adds the base adapters'
     * mapper ahead of deps.
     */
    static String mapper(String pkg, SortedSet<String> names, List<String> deps) {
        List<Layout> own = layouts.values().stream().filter(l -> l.pkg.equals(pkg)).collect(Collectors.toList());
        StringBuilder s = new StringBuilder("// Generated by build/DataBindingGen.java: maps this module's layouts and tags to their binding classes.\n"
                + "package " + pkg + ";\n\nimport android.util.SparseArray;\nimport android.util.SparseIntArray;\nimport android.view.View;\n\n"
                + "import androidx.databinding.DataBinderMapper;\nimport androidx.databinding.DataBindingComponent;\nimport androidx.databinding.ViewDataBinding;\n\n"
                + "import java.util.ArrayList;\nimport java.util.HashMap;\nimport java.util.List;\n\n"
                + "public class DataBinderMapperImpl extends DataBinderMapper {\n");
        for (int i = 0; i < own.size(); i++) s.append("  private static final int ").append(constant(own.get(i))).append(" = ").append(i + 1).append(";\n\n");
        s.append("  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(").append(own.size()).append(");\n\n  static {\n");
        for (Layout l : own) s.append("    INTERNAL_LAYOUT_ID_LOOKUP.put(").append(pkg).append(".R.layout.").append(l.name).append(", ").append(constant(l)).append(");\n");
        s.append("  }\n\n  @Override\n  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {\n")
         .append("    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);\n    if(localizedLayoutId > 0) {\n")
         .append("      final Object tag = view.getTag();\n      if(tag == null) {\n        throw new RuntimeException(\"view must have a tag\");\n      }\n      switch(localizedLayoutId) {\n");
        for (Layout l : own) {
            s.append("        case  ").append(constant(l)).append(": {\n          if (\"layout/").append(l.name).append("_0\".equals(tag)) {\n")
             .append("            return new ").append(bindingOf(l)).append("Impl(component, view);\n          }\n")
             .append("          throw new IllegalArgumentException(\"The tag for ").append(l.name).append(" is invalid. Received: \" + tag);\n        }\n");
        }
        s.append("      }\n    }\n    return null;\n  }\n\n")
         .append("  @Override\n  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {\n")
         .append("    if(views == null || views.length == 0) {\n      return null;\n    }\n    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);\n")
         .append("    if(localizedLayoutId > 0) {\n      final Object tag = views[0].getTag();\n      if(tag == null) {\n        throw new RuntimeException(\"view must have a tag\");\n      }\n    }\n    return null;\n  }\n\n")
         .append("  @Override\n  public int getLayoutId(String tag) {\n    if (tag == null) {\n      return 0;\n    }\n")
         .append("    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);\n    return tmpVal == null ? 0 : tmpVal;\n  }\n\n")
         .append("  @Override\n  public String convertBrIdToString(int localId) {\n    String tmpVal = InnerBrLookup.sKeys.get(localId);\n    return tmpVal;\n  }\n\n")
         .append("  @Override\n  public List<DataBinderMapper> collectDependencies() {\n    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(").append(deps.size() + 1).append(");\n")
         .append("    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());\n");
        for (String d : deps) s.append("    result.add(new ").append(d).append(".DataBinderMapperImpl());\n");
        // InnerBrLookup numbers the same sorted set from 1 after _all, exactly as br does, so BR
        // ids and their names agree.
        s.append("    return result;\n  }\n\n  private static class InnerBrLookup {\n    static final SparseArray<String> sKeys = new SparseArray<String>(").append(names.size() + 1).append(");\n\n    static {\n      sKeys.put(0, \"_all\");\n");
        int i = 0;
        for (String n : names) s.append("      sKeys.put(").append(++i).append(", \"").append(n).append("\");\n");
        s.append("    }\n  }\n\n  private static class InnerLayoutIdLookup {\n    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(").append(own.size()).append(");\n\n    static {\n");
        for (Layout l : own) s.append("      sKeys.put(\"layout/").append(l.name).append("_0\", ").append(pkg).append(".R.layout.").append(l.name).append(");\n");
        return s.append("    }\n  }\n}\n").toString();
    }

    // ---- helpers

    static String header(Layout l) {
        return "// Generated by build/DataBindingGen.java from res/layout/" + l.name + ".xml.\n";
    }

    static String constant(Layout l) {
        // "item_row" gives "LAYOUT_ITEMROW".
        return "LAYOUT_" + l.name.replace("_", "").toUpperCase(Locale.ROOT);
    }

    /**
     * "activity_main" gives "ActivityMain"; an empty part, as between doubled underscores, adds
     * nothing.
     */
    static String className(String layout) {
        StringBuilder s = new StringBuilder();
        for (String p : layout.split("_")) s.append(cap(p));
        return s.toString();
    }

    /** An id's field: its parts joined in camel case, the first one as written (ClTask stays ClTask). */
    static String fieldName(String id) {
        String[] p = id.split("_");
        // "btn_ok_text" gives "btnOkText".
        StringBuilder s = new StringBuilder(p[0]);
        for (int i = 1; i < p.length; i++) s.append(cap(p[i]));
        return s.toString();
    }

    static String cap(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    static String packageOf(String text) {
        Matcher m = Pattern.compile("^\\s*package\\s+([\\w.]+)", Pattern.MULTILINE).matcher(text);
        // Returns "" for a file with no package line, which none of the package checks in main
        // then matches.
        return m.find() ? m.group(1) : "";
    }

    static List<Path> sources(Path root) throws IOException {
        if (!Files.isDirectory(root)) return List.of();
        try (Stream<Path> s = Files.walk(root)) {
            // Collects both .java and .kt files, in sorted order; a missing root yields an empty
            // list.
            return s.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt")).sorted().collect(Collectors.toList());
        }
    }

    static void write(String rel, String text) throws IOException {
        // rel is relative to out, which main clears before anything is written.
        Path f = out.resolve(rel);
        Files.createDirectories(f.getParent());
        Files.writeString(f, text);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
