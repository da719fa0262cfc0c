// Stand-in for the Max host itself (no registry serves Max): reads a patch script, a step a line,
// builds patchers and mxj boxes, sends them messages, and prints what comes out of their outlets.
//   patcher NAME [in PARENT]        a patcher, inside PARENT when given; later boxes go in it
//   new BOX CLASS ARGS...           an mxj box named BOX; the arguments pick the constructor
//   BOX[:INLET] MESSAGE ARGS...     a number, int, float, list, bang, or a method by its name
//   loadbang                        loadbang to every box made since the last one
//   delete BOX                      the box is deleted
//   buffer NAME FRAMES              a buffer whose frame i holds i
//   peek NAME FROM COUNT            prints COUNT frames of a buffer
//   dsp BOX BLOCKS HZ...            DSP on an mxj~ box: a sine of each HZ into each signal inlet
//   sleep MS                        waits, running deferred work meanwhile
package com.cycling74.max;

import com.cycling74.msp.MSPBuffer;
import com.cycling74.msp.MSPPerformer;
import com.cycling74.msp.MSPSignal;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatchRunner {
	public static PrintStream out = System.out;

	private static final Map<String, MaxPatcher> patchers = new HashMap<String, MaxPatcher>();
	private static final Map<String, MaxBox> boxes = new HashMap<String, MaxBox>();
	private static final List<MaxObject> toLoadbang = new ArrayList<MaxObject>();
	private static MaxPatcher current = new MaxPatcher("Untitled.maxpat");
	private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");
	private static final Pattern NUMBER = Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)([eE]-?\\d+)?");

	public static void main(String[] args) throws Exception {
		run(new BufferedReader(args.length > 0 ? new FileReader(args[0]) : new InputStreamReader(System.in)));
		System.exit(0);
	}

	/** Runs a script here and returns all that it printed. */
	public static String run(String script) throws Exception {
		PrintStream previous = out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		out = new PrintStream(text, true);
		try {
			run(new BufferedReader(new StringReader(script)));
		} finally {
			out = previous;
		}
		return text.toString();
	}

	static synchronized void print(String line) {
		out.println(line);
	}

	private static void run(BufferedReader in) throws Exception {
		String line;
		while ((line = in.readLine()) != null) {
			List<Atom> t = new ArrayList<Atom>();
			Matcher m = TOKEN.matcher(line.trim());
			while (m.find()) t.add(m.group(1) != null ? Atom.newAtom(m.group(1)) : atomOf(m.group(2)));
			if (t.isEmpty() || t.get(0).toString().startsWith("#")) continue;
			try {
				step(t.get(0).toString(), t.subList(1, t.size()).toArray(new Atom[0]));
			} catch (InvocationTargetException e) {
				MaxObject.error(e.getCause().toString());
			} catch (Exception | Error e) {
				MaxObject.error(e.toString());
			}
			runDeferred(0);
		}
	}

	private static Atom atomOf(String s) {
		if (!NUMBER.matcher(s).matches()) return Atom.newAtom(s);
		if (s.matches("-?\\d+")) return Atom.newAtom(Integer.parseInt(s));
		return Atom.newAtom(Float.parseFloat(s));
	}

	private static void step(String command, Atom[] a) throws Exception {
		if (command.equals("patcher")) {
			MaxPatcher p = new MaxPatcher(a[0].toString());
			if (a.length > 2) {
				p.parentBox = new MaxBox(a[0].toString(), "patcher", p);
				patchers.get(a[2].toString()).boxes.add(p.parentBox);
			}
			patchers.put(p.getName(), p);
			current = p;
		} else if (command.equals("new")) {
			MaxBox box = new MaxBox(a[0].toString(), "mxj", null);
			MaxObject.creatingBox = box;
			MaxObject.creatingPatcher = current;
			Object[] found = find(Class.forName(a[1].toString()).getConstructors(), slice(a, 2));
			if (found == null) throw new NoSuchMethodException("no constructor of " + a[1] + " for these arguments");
			box.object = (MaxObject) ((Constructor<?>) found[0]).newInstance((Object[]) found[1]);
			current.boxes.add(box);
			boxes.put(box.getName(), box);
			toLoadbang.add(box.object);
		} else if (command.equals("loadbang")) {
			List<MaxObject> l = new ArrayList<MaxObject>(toLoadbang);
			toLoadbang.clear();
			for (MaxObject o : l) invoke(o, "loadbang", new Atom[0], false);
		} else if (command.equals("delete")) {
			MaxBox box = box(a[0].toString());
			box.object.getParentPatcher().boxes.remove(box);
			boxes.remove(box.getName());
			invoke(box.object, "notifyDeleted", new Atom[0], false);
		} else if (command.equals("buffer")) {
			float[] frames = new float[((Integer) a[1].toObject()).intValue()];
			for (int i = 0; i < frames.length; i++) frames[i] = i;
			MSPBuffer.poke(a[0].toString(), frames);
		} else if (command.equals("peek")) {
			float[] frames = MSPBuffer.peek(a[0].toString());
			int from = ((Integer) a[1].toObject()).intValue();
			StringBuilder s = new StringBuilder("peek " + a[0] + ":");
			for (int i = from; i < from + ((Integer) a[2].toObject()).intValue() && i < frames.length; i++) s.append(" ").append(frames[i]);
			print(s.toString());
		} else if (command.equals("dsp")) {
			dsp((MSPPerformer) box(a[0].toString()).object, ((Integer) a[1].toObject()).intValue(), slice(a, 2));
		} else if (command.equals("sleep")) {
			runDeferred(((Number) a[0].toObject()).longValue());
		} else {
			int colon = command.lastIndexOf(':');
			int inlet = 0;
			if (colon > 0 && command.substring(colon + 1).matches("\\d+")) {
				inlet = Integer.parseInt(command.substring(colon + 1));
				command = command.substring(0, colon);
			}
			if (a[0].toObject() instanceof String) send(box(command), inlet, a[0].toString(), slice(a, 1));
			else send(box(command), inlet, a.length > 1 ? "list" : a[0].toObject() instanceof Integer ? "int" : "float", a);
		}
	}

	private static MaxBox box(String name) {
		for (int i = current.boxes.size() - 1; i >= 0; i--) if (name.equals(current.boxes.get(i).getName())) return current.boxes.get(i);
		MaxBox b = boxes.get(name);
		if (b == null) throw new IllegalArgumentException("no box " + name);
		return b;
	}

	private static Atom[] slice(Atom[] a, int from) {
		Atom[] r = new Atom[a.length - from];
		System.arraycopy(a, from, r, 0, r.length);
		return r;
	}

	/** A message to a box as Max sends it: numbers to inlet(int), inlet(float) or list. */
	static void send(MaxBox box, int inlet, String message, Atom[] args) {
		MaxObject o = box.object;
		o.inlet = inlet;
		try {
			if (message.equals("int") || message.equals("float")) {
				if (message.equals("int") && invoke(o, "inlet", args, true, int.class)) return;
				if (!invoke(o, "inlet", args, true, float.class)) invoke(o, "list", args, false);
			} else if (!invoke(o, message, args, false)) {
				MaxObject.error(box.getName() + ": doesn't understand " + message);
			}
		} catch (InvocationTargetException e) {
			MaxObject.error(e.getCause().toString());
			e.getCause().printStackTrace();
		} catch (Exception | Error e) {
			MaxObject.error(e.toString());
		}
	}

	/**
	 * Calls the method of that name whose parameters the arguments fit; below=true looks only in
	 * the object's own classes, not in MaxObject, for a method of exactly that one parameter type.
	 */
	private static boolean invoke(MaxObject o, String name, Atom[] args, boolean below, Class<?>... only) throws Exception {
		List<Method> methods = new ArrayList<Method>();
		List<String> seen = new ArrayList<String>();
		for (Class<?> c = o.getClass(); c != null && !(below && c == MaxObject.class); c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				String signature = name + java.util.Arrays.toString(m.getParameterTypes());
				if (!m.getName().equals(name) || seen.contains(signature)) continue;
				if (only.length > 0 && !java.util.Arrays.equals(only, m.getParameterTypes())) continue;
				seen.add(signature);
				methods.add(m);
			}
		}
		Object[] found = find(methods.toArray(new Method[0]), args);
		if (found == null) return false;
		Method m = (Method) found[0];
		m.setAccessible(true);
		m.invoke(o, (Object[]) found[1]);
		return true;
	}

	/** The first of these whose parameters the arguments fit, with the arguments converted. */
	private static Object[] find(Executable[] candidates, Atom[] args) {
		List<Executable> ordered = new ArrayList<Executable>();
		for (Executable e : candidates) if (!takesRest(e)) ordered.add(e);
		for (int n = args.length; n >= 0; n--)
			for (Executable e : candidates) if (takesRest(e) && e.getParameterCount() - 1 == n) ordered.add(e);
		for (Executable e : ordered) {
			Class<?>[] types = e.getParameterTypes();
			int scalars = takesRest(e) ? types.length - 1 : types.length;
			if (takesRest(e) ? args.length < scalars : args.length != scalars) continue;
			Object[] values = new Object[types.length];
			boolean fits = true;
			for (int i = 0; i < scalars && fits; i++) fits = (values[i] = convert(args[i], types[i])) != null;
			if (!fits) continue;
			if (takesRest(e)) values[scalars] = slice(args, scalars);
			return new Object[] {e, values};
		}
		return null;
	}

	private static boolean takesRest(Executable e) {
		Class<?>[] types = e.getParameterTypes();
		return types.length > 0 && types[types.length - 1] == Atom[].class;
	}

	private static Object convert(Atom a, Class<?> type) {
		Object v = a.toObject();
		if (type == String.class) return v.toString();
		if (type == Atom.class) return a;
		if (!(v instanceof Number)) return null;
		Number n = (Number) v;
		if (type == int.class || type == Integer.class) return n.intValue();
		if (type == long.class) return n.longValue();
		if (type == short.class) return n.shortValue();
		if (type == float.class) return n.floatValue();
		if (type == double.class) return n.doubleValue();
		if (type == boolean.class) return n.intValue() != 0;
		return null;
	}

	/**
	 * Max takes vector size and sample rate from its audio settings, and gives signal outlets too;
	 * here blocks are always 64 samples at 44100 Hz and out is empty.
	 */
	private static void dsp(MSPPerformer p, int blocks, Atom[] hz) {
		MSPSignal[] in = new MSPSignal[hz.length];
		for (int i = 0; i < in.length; i++) in[i] = new MSPSignal(new float[64]);
		MSPSignal[] none = new MSPSignal[0];
		p.dspsetup(in, none);
		for (int b = 0; b < blocks; b++) {
			for (int i = 0; i < in.length; i++)
				for (int j = 0; j < 64; j++)
					in[i].vec[j] = (float) Math.sin(2 * Math.PI * ((Number) hz[i].toObject()).doubleValue() * (b * 64 + j) / 44100.0);
			p.perform(in, none);
		}
	}

	/** Runs deferred work until the queue is empty, or for ms milliseconds. */
	private static void runDeferred(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			long left = end - System.currentTimeMillis();
			com.cycling74.max.Executable e = left > 0 ? MaxSystem.queue.poll(left, TimeUnit.MILLISECONDS) : MaxSystem.queue.poll();
			if (e == null) {
				if (left <= 0) return;
				continue;
			}
			try {
				e.execute();
			} catch (Exception | Error ex) {
				MaxObject.error(ex.toString());
			}
		}
	}
}
