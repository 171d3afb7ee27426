// Stand-in's mixin weaver: applies the mixins of returnbydeath.mixins.json to the class files of a classes dir (ASM).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class Weaver implements Opcodes {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String SHADOW = "Lorg/spongepowered/asm/mixin/Shadow;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String MODIFY_VARIABLE = "Lorg/spongepowered/asm/mixin/injection/ModifyVariable;";
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String CIR = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";

    private final Path classesDir;
    private final ClassLoader loader;
    private final Set<AbstractInsnNode> addedReturns = new HashSet<>();

    private Weaver(Path classesDir, ClassLoader loader) {
        this.classesDir = classesDir;
        this.loader = loader;
    }

    public static void main(String[] args) throws IOException {
        Path dir = Path.of(args.length > 0 ? args[0] : "target/classes");
        JsonObject config;
        try (Reader reader = Files.newBufferedReader(dir.resolve("returnbydeath.mixins.json"))) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString().replace('.', '/');
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, Weaver.class.getClassLoader())) {
            Weaver weaver = new Weaver(dir, loader);
            // Only package and mixins are read; Mixin also applies the client or server list on
            // its own side and honours keys like required and injectors, which are unread here.
            for (JsonElement name : config.getAsJsonArray("mixins")) {
                weaver.apply(pkg + "/" + name.getAsString().replace('.', '/'));
            }
        }
    }

    /** Weaves one mixin class into each of its targets, unless a target already carries it. */
    private void apply(String mixinName) throws IOException {
        String simpleName = mixinName.substring(mixinName.lastIndexOf('/') + 1);
        ClassNode mixin = read(mixinName);
        AnnotationNode mixinAnnotation = find(MIXIN, mixin.visibleAnnotations, mixin.invisibleAnnotations);
        if (mixinAnnotation == null) {
            throw new IllegalStateException(mixinName + " has no @Mixin");
        }
        for (Object targetType : list(value(mixinAnnotation, "value"))) {
            ClassNode target = read(((Type) targetType).getInternalName());
            // Mixin transforms targets as they load; this weaver rewrites the file on disk, and
            // the marker field keeps a second run over the same dir from weaving the mixin in
            // again.
            String marker = "woven$" + simpleName;
            if (target.fields.stream().anyMatch(f -> f.name.equals(marker))) {
                System.out.println("Weaver: " + simpleName + " already in " + target.name);
                continue;
            }
            weave(read(mixinName), target, simpleName);
            target.fields.add(new FieldNode(ACC_PRIVATE | ACC_STATIC | ACC_FINAL | ACC_SYNTHETIC, marker, "Z", null, null));
            write(target);
            System.out.println("Weaver: applied " + simpleName + " -> " + target.name);
        }
    }

    /** Copies the mixin's methods into the target (renamed with the prefix) and injects calls to its handlers. */
    private void weave(ClassNode mixin, ClassNode target, String prefix) throws IOException {
        Map<String, String> names = new HashMap<>();
        List<MethodNode> copied = new ArrayList<>();
        // Mixin merges a mixin's own fields into the target; here every field, @Shadow or not, is
        // only checked for in the target and its superclasses in the classes dir.
        for (FieldNode field : mixin.fields) {
            checkShadow(target.name, field.name, field.desc);
        }
        for (MethodNode method : mixin.methods) {
            if (find(SHADOW, method.visibleAnnotations, method.invisibleAnnotations) != null
                || (method.access & ACC_ABSTRACT) != 0) {
                checkShadow(target.name, method.name, method.desc);
            } else if (!method.name.startsWith("<")) {
                // Mixin keeps the names of plain merged methods and mangles only handlers' names;
                // here every copied method becomes prefix$name, and Rename points the mixin's own
                // calls at the new names.
                names.put(method.name + method.desc, prefix + "$" + method.name);
                copied.add(method);
            }
        }
        Rename rename = new Rename(mixin.name, target.name, names);
        for (MethodNode method : copied) {
            method.name = names.get(method.name + method.desc);
            rename.method(method);
            target.methods.add(method);
        }
        for (MethodNode handler : copied) {
            AnnotationNode inject = find(INJECT, handler.visibleAnnotations, handler.invisibleAnnotations);
            AnnotationNode modify = find(MODIFY_VARIABLE, handler.visibleAnnotations, handler.invisibleAnnotations);
            AnnotationNode spec = inject != null ? inject : modify;
            handler.visibleAnnotations = null;
            handler.invisibleAnnotations = null;
            for (Object name : spec == null ? List.of() : list(value(spec, "method"))) {
                for (MethodNode method : methods(target, (String) name)) {
                    for (Object at : list(value(spec, "at"))) {
                        String point = (String) value((AnnotationNode) at, "value");
                        if (spec == inject) {
                            inject(target, method, handler, point, flag(spec, "cancellable"));
                        } else {
                            modifyArgument(target, method, handler, point, flag(spec, "argsOnly"));
                        }
                    }
                }
            }
        }
    }

    /** @Inject: at HEAD, or before every return, builds the CallbackInfo, calls the handler, honours a cancel. */
    private void inject(ClassNode target, MethodNode method, MethodNode handler, String at, boolean cancellable) {
        if (at.equals("HEAD")) {
            method.instructions.insert(callback(target, method, handler, cancellable, false));
        } else if (at.equals("RETURN")) {
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                int op = insn.getOpcode();
                if (op >= IRETURN && op <= RETURN && !addedReturns.contains(insn)) {
                    method.instructions.insertBefore(insn, callback(target, method, handler, cancellable, true));
                }
            }
        } else {
            // Mixin knows further injection points such as TAIL, INVOKE and FIELD; each of them
            // fails here.
            throw new IllegalStateException("@At(\"" + at + "\") is not supported (" + handler.name + ")");
        }
    }

    private InsnList callback(ClassNode target, MethodNode method, MethodNode handler, boolean cancellable, boolean atReturn) {
        Type returnType = Type.getReturnType(method.desc);
        Type[] handlerArgs = Type.getArgumentTypes(handler.desc);
        String info = handlerArgs[handlerArgs.length - 1].getInternalName();
        // Mixin also handles targets returning a primitive, boxing the value and reading it back
        // with typed getters; here a CallbackInfoReturnable handler on a void or primitive method
        // is rejected.
        if (info.equals(CIR) ? returnType.getSort() < Type.ARRAY : cancellable && returnType.getSort() != Type.VOID) {
            throw new IllegalStateException(handler.name + ": callback type does not fit " + method.name + method.desc);
        }
        InsnList code = new InsnList();
        int value = -1;
        if (atReturn && returnType.getSort() != Type.VOID) {
            value = method.maxLocals;
            method.maxLocals += returnType.getSize();
            code.add(new VarInsnNode(returnType.getOpcode(ISTORE), value));
        }
        int infoSlot = method.maxLocals++;
        code.add(new TypeInsnNode(NEW, info));
        code.add(new InsnNode(DUP));
        code.add(new LdcInsnNode(method.name));
        code.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
        if (info.equals(CIR)) {
            code.add(value >= 0 ? new VarInsnNode(ALOAD, value) : new InsnNode(ACONST_NULL));
            code.add(new MethodInsnNode(INVOKESPECIAL, info, "<init>", "(Ljava/lang/String;ZLjava/lang/Object;)V", false));
        } else {
            code.add(new MethodInsnNode(INVOKESPECIAL, info, "<init>", "(Ljava/lang/String;Z)V", false));
        }
        code.add(new VarInsnNode(ASTORE, infoSlot));
        // Mixin takes a handler whose parameters before the callback are either none or all of the
        // target's, with matching types; here any leading count is loaded and the types are not
        // compared.
        loadArgs(code, method, handler, handlerArgs.length - 1);
        code.add(new VarInsnNode(ALOAD, infoSlot));
        code.add(call(target, handler));
        if (cancellable) {
            LabelNode proceed = new LabelNode();
            code.add(new VarInsnNode(ALOAD, infoSlot));
            code.add(new MethodInsnNode(INVOKEVIRTUAL, CI, "isCancelled", "()Z", false));
            code.add(new JumpInsnNode(IFEQ, proceed));
            if (returnType.getSort() != Type.VOID) {
                code.add(new VarInsnNode(ALOAD, infoSlot));
                code.add(new TypeInsnNode(CHECKCAST, CIR));
                code.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;", false));
                code.add(new TypeInsnNode(CHECKCAST, returnType.getInternalName()));
            }
            InsnNode ret = new InsnNode(returnType.getOpcode(IRETURN));
            addedReturns.add(ret);
            code.add(ret);
            code.add(proceed);
        }
        if (value >= 0) {
            code.add(new VarInsnNode(returnType.getOpcode(ILOAD), value));
        }
        return code;
    }

    /** @ModifyVariable at HEAD, argsOnly: the argument of the handler's first parameter type takes the handler's result. */
    private void modifyArgument(ClassNode target, MethodNode method, MethodNode handler, String at, boolean argsOnly) {
        if (!at.equals("HEAD") || !argsOnly) {
            throw new IllegalStateException("@ModifyVariable is supported at HEAD with argsOnly only (" + handler.name + ")");
        }
        Type[] handlerArgs = Type.getArgumentTypes(handler.desc);
        // With no ordinal, index or name given, Mixin needs exactly one argument of the handler's
        // type and fails on several; here the first argument of that type is taken.
        int index = Arrays.asList(Type.getArgumentTypes(method.desc)).indexOf(handlerArgs[0]);
        if (index < 0) {
            throw new IllegalStateException(method.name + " has no " + handlerArgs[0] + " argument for " + handler.name);
        }
        InsnList code = new InsnList();
        if ((handler.access & ACC_STATIC) == 0) {
            code.add(new VarInsnNode(ALOAD, 0));
        }
        code.add(new VarInsnNode(handlerArgs[0].getOpcode(ILOAD), slot(method, index)));
        loadArgs(code, method, null, handlerArgs.length - 1);
        code.add(call(target, handler));
        code.add(new VarInsnNode(handlerArgs[0].getOpcode(ISTORE), slot(method, index)));
        method.instructions.insert(code);
    }

    /** Loads `this` (when the handler is an instance method) and the first count arguments of the target method. */
    private static void loadArgs(InsnList code, MethodNode method, MethodNode handler, int count) {
        if (handler != null && (handler.access & ACC_STATIC) == 0) {
            code.add(new VarInsnNode(ALOAD, 0));
        }
        Type[] args = Type.getArgumentTypes(method.desc);
        for (int i = 0; i < count; i++) {
            code.add(new VarInsnNode(args[i].getOpcode(ILOAD), slot(method, i)));
        }
    }

    private static int slot(MethodNode method, int index) {
        int slot = (method.access & ACC_STATIC) == 0 ? 1 : 0;
        Type[] args = Type.getArgumentTypes(method.desc);
        for (int i = 0; i < index; i++) {
            slot += args[i].getSize();
        }
        return slot;
    }

    private static MethodInsnNode call(ClassNode target, MethodNode handler) {
        int op = (handler.access & ACC_STATIC) != 0 ? INVOKESTATIC
            : (handler.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL;
        return new MethodInsnNode(op, target.name, handler.name, handler.desc, (target.access & ACC_INTERFACE) != 0);
    }

    private static List<MethodNode> methods(ClassNode target, String spec) {
        // Mixin selectors may also name an owner or use wildcards; here only a bare name or a name
        // with its full descriptor is matched, and no match fails.
        int paren = spec.indexOf('(');
        String name = paren < 0 ? spec : spec.substring(0, paren);
        List<MethodNode> found = target.methods.stream()
            .filter(m -> m.name.equals(name) && (paren < 0 || m.desc.equals(spec.substring(paren)))).toList();
        if (found.isEmpty()) {
            throw new IllegalStateException(target.name + " has no method " + spec);
        }
        return found;
    }

    /** A @Shadow member must exist in the target or one of its superclasses in the classes dir. */
    private void checkShadow(String owner, String name, String desc) throws IOException {
        for (String type = owner; type != null && Files.exists(file(type)); ) {
            ClassNode node = read(type);
            if (node.fields.stream().anyMatch(f -> f.name.equals(name) && f.desc.equals(desc))
                || node.methods.stream().anyMatch(m -> m.name.equals(name) && m.desc.equals(desc))) {
                return;
            }
            type = node.superName;
        }
        throw new IllegalStateException("@Shadow " + name + " " + desc + " not found in " + owner);
    }

    private static AnnotationNode find(String desc, List<AnnotationNode> visible, List<AnnotationNode> invisible) {
        return Stream.of(visible, invisible).filter(Objects::nonNull).flatMap(List::stream)
            .filter(annotation -> annotation.desc.equals(desc)).findFirst().orElse(null);
    }

    private static Object value(AnnotationNode annotation, String name) {
        List<Object> values = annotation.values == null ? List.of() : annotation.values;
        for (int i = 0; i < values.size(); i += 2) {
            if (values.get(i).equals(name)) {
                return values.get(i + 1);
            }
        }
        return null;
    }

    private static boolean flag(AnnotationNode annotation, String name) {
        return Boolean.TRUE.equals(value(annotation, name));
    }

    private static List<?> list(Object value) {
        return value == null ? List.of() : value instanceof List<?> values ? values : List.of(value);
    }

    private Path file(String internalName) {
        return classesDir.resolve(internalName + ".class");
    }

    private ClassNode read(String internalName) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(Files.readAllBytes(file(internalName))).accept(node, ClassReader.SKIP_FRAMES);
        return node;
    }

    private void write(ClassNode node) throws IOException {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
            @Override
            protected ClassLoader getClassLoader() {
                return loader;
            }

            @Override
            protected String getCommonSuperClass(String first, String second) {
                try {
                    return super.getCommonSuperClass(first, second);
                } catch (RuntimeException | LinkageError e) {
                    return "java/lang/Object";
                }
            }
        };
        node.accept(writer);
        Files.write(file(node.name), writer.toByteArray());
    }

    /** Rewrites a copied method's references from the mixin class to the target class. */
    private record Rename(String from, String to, Map<String, String> names) {
        String desc(String desc) {
            return desc == null ? null : desc.replace("L" + from + ";", "L" + to + ";");
        }

        Object constant(Object value) {
            if (value instanceof Handle h) {
                boolean own = h.getOwner().equals(from);
                return new Handle(h.getTag(), own ? to : h.getOwner(), own ? names.getOrDefault(h.getName() + h.getDesc(),
                    h.getName()) : h.getName(), desc(h.getDesc()), h.isInterface() && !own);
            }
            return value instanceof Type type ? Type.getType(desc(type.getDescriptor())) : value;
        }

        void method(MethodNode method) {
            method.desc = desc(method.desc);
            method.signature = desc(method.signature);
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                if (insn instanceof MethodInsnNode call) {
                    if (call.owner.equals(from)) {
                        call.name = names.getOrDefault(call.name + call.desc, call.name);
                        call.owner = to;
                    }
                    call.desc = desc(call.desc);
                } else if (insn instanceof FieldInsnNode field) {
                    field.owner = field.owner.equals(from) ? to : field.owner;
                    field.desc = desc(field.desc);
                } else if (insn instanceof TypeInsnNode type && type.desc.equals(from)) {
                    type.desc = to;
                } else if (insn instanceof TypeInsnNode type && type.getOpcode() == CHECKCAST && type.desc.equals(to)
                    && insn.getPrevious() instanceof VarInsnNode load && load.getOpcode() == ALOAD && load.var == 0
                    && (method.access & ACC_STATIC) == 0) {
                    method.instructions.remove(type);
                } else if (insn instanceof InvokeDynamicInsnNode indy) {
                    indy.desc = desc(indy.desc);
                    indy.bsmArgs = Arrays.stream(indy.bsmArgs).map(this::constant).toArray();
                } else if (insn instanceof LdcInsnNode ldc) {
                    ldc.cst = constant(ldc.cst);
                }
            }
            if (method.localVariables != null) {
                for (LocalVariableNode local : method.localVariables) {
                    local.desc = desc(local.desc);
                    local.signature = desc(local.signature);
                }
            }
        }
    }
}
