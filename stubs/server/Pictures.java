/*
 * 替身服务器（见 StubServer）的图片下载：代替后台的 /wcc/downAction!downloadpic.dhtml?path=…&pictype=…
 * 和 /plat/imgAction!downImage.dhtml?…&img_path=…。回一张内存里生成的纯色 PNG，颜色由图片路径算出，
 * 所以不同的图彼此不同。
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import javax.imageio.ImageIO;

/**
 * Both routes pass their path parameter to png, which fills a 120×90 image with one colour from
 * the path's hash and returns it as PNG bytes.
 */
final class Pictures {

	private static final int WIDTH = 120;
	private static final int HEIGHT = 90;

	private Pictures() {
	}

	static void register() {
		StubServer.route("/wcc/downAction!downloadpic.dhtml", req -> png(req.get("path")));
		StubServer.route("/plat/imgAction!downImage.dhtml", req -> png(req.get("img_path")));
	}

	private static byte[] png(String path) throws IOException {
		int[] pixels = new int[WIDTH * HEIGHT];
		// 把路径的散列值打散，相近的路径（ent/1001.jpg、ent/1002.jpg）也得到明显不同的颜色
		Arrays.fill(pixels, (String.valueOf(path).hashCode() * 0x9E3779B1) >>> 8);
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, WIDTH, HEIGHT, pixels, 0, WIDTH);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
