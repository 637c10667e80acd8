/*
 * Canvas whose paint and update methods forward to a wrapped component, plus static helpers: one
 * opens and memoizes files under FileStore's base directory, one resets the client panel.
 */
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class CanvasWrapper extends Canvas {

	public static final int DEFAULT_WIDTH = 101;
	static final int MARGIN = 10;
	Component wrapped;
	public static final int DEFAULT_HEIGHT = 192;

	/**
	 * Returns the File cached for name when there is one. Otherwise it checks that the parent
	 * directory exists, then writes the first byte back in place to prove read and write access
	 * before caching. A nonzero guard turns the not-ready, cached and missing-directory outcomes
	 * into IllegalStateException.
	 */
	static File openCacheFile(String name, byte guard) throws IOException {
		if (!FileStore.ready) {
			if (guard != 0) {
				throw new IllegalStateException();
			}
			throw new RuntimeException("");
		}

		File cached = FileStore.openedFiles.get(name);
		if (null != cached) {
			if (guard != 0) {
				throw new IllegalStateException();
			}
			return cached;
		}

		File file = new File(FileStore.baseDirectory, name);
		RandomAccessFile probe = null;

		boolean dirExists = new File(file.getParent()).exists();
		if (!dirExists) {
			if (guard != 0) {
				throw new IllegalStateException();
			}
			throw new RuntimeException("");
		}

		// In "rw" mode RandomAccessFile creates the file when it is absent. The finally block
		// closes it even if the read or write throws.
		probe = new RandomAccessFile(file, "rw");
		try {
			int b = probe.read();
			probe.seek(0L);
			probe.write(b);
			probe.seek(0L);
		} finally {
			probe.close();
		}

		FileStore.openedFiles.put(name, file);
		return file;
	}

	@Override
	public final void update(Graphics g) {
		// Each paint and update entry point hands the Graphics straight to the wrapped component,
		// so that component must be non-null.
		this.wrapped.update(g);
	}

	public final void updateWrapped(Graphics g) {
		this.wrapped.update(g);
	}

	CanvasWrapper(Component wrapped) {
		this.wrapped = wrapped;
	}

	public final void paintWrappedA(Graphics g) {
		this.wrapped.paint(g);
	}

	public final void paintWrappedB(Graphics g) {
		this.wrapped.paint(g);
	}

	@Override
	public final void paint(Graphics g) {
		this.wrapped.paint(g);
	}

	static final void resetClientPanels(int flags) {
		client.panel.setState(229, 1665333973);
		client.panel.setValue(0, 1679548914);
	}
}
