#!/usr/bin/env python3
"""Stand-in for the app's panel server (the real one can't be had here).

Serves the paths of api/IptvApi.kt on 127.0.0.1:PORT (any prefix, e.g. /api/):
- device/register.php records the device and answers its activation code (the same one on the
  next registration), device_status "inactive" and a passcode.
- device/activate.php, device/status.php and device/transfer.php are the licence: they always
  refuse, with a message, and never give a token or an expiry date.
- player/config.php answers the look and version from panel.json.
- player/playlist.php answers the global sources of panel.json plus those that the caller (by its
  bearer token) added, and the playlists parsed from each enabled source's M3U, fetched by its URL
  (an Xtream source through its get.php). A relative URL is a file beside this script.
- player/add_playlist.php and player/toggle_playlist.php add and switch the caller's sources.
Files beside this script (sample.m3u) are served too.

Usage: python3 stubs/panel.py PORT
"""
import json
import os
import random
import re
import sys
import threading
import urllib.parse
import urllib.request
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "panel.json")) as f:
    DATA = json.load(f)
lock = threading.Lock()
devices = {}  # device_id -> {"activation_code", "passcode"}
added = {}  # bearer token -> [source]

REFUSALS = {
    "device/activate.php": "Activation refused: this device has no licence on this panel.",
    "device/status.php": "No active subscription for this device.",
    "device/transfer.php": "Transfer refused: this device has no licence to move.",
}
EXTINF = re.compile(r'#EXTINF:[^,]*?((?:\s+[\w-]+="[^"]*")*)\s*,(.*)')
ATTR = re.compile(r'([\w-]+)="([^"]*)"')


def fetch_m3u(source, base):
    url = source["url"]
    if source.get("type") == "xtream":
        query = urllib.parse.urlencode({"username": source.get("username") or "", "password": source.get("password") or "",
                                        "type": "m3u_plus", "output": "ts"})
        url = url.rstrip("/") + "/get.php?" + query
    if "://" not in url:
        with open(os.path.join(HERE, url), encoding="utf-8") as f:
            return f.read(), base
    with urllib.request.urlopen(url, timeout=10) as r:
        return r.read().decode("utf-8", "replace"), url


def parse_m3u(text, base, source_name):
    playlists, info = [], None
    for line in text.splitlines():
        line = line.strip()
        if line.startswith("#EXTINF"):
            m = EXTINF.match(line)
            info = (dict(ATTR.findall(m.group(1))), m.group(2).strip()) if m else None
        elif line and not line.startswith("#") and info:
            attrs, name = info
            url = urllib.parse.urljoin(base, line)
            path = urllib.parse.urlparse(url).path
            kind = "movie" if "/movie/" in path else "series" if "/series/" in path else "live"
            playlists.append({"name": name, "url": url, "type": kind, "category": attrs.get("group-title") or None,
                              "logo": attrs.get("tvg-logo") or None, "epg_id": attrs.get("tvg-id") or None,
                              "source_name": source_name})
            info = None
    return playlists


class Panel(BaseHTTPRequestHandler):
    def answer(self, code, body):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def route(self):
        path = urllib.parse.urlparse(self.path).path
        return next((r for r in ("device/register.php", "device/activate.php", "device/status.php",
                                 "device/transfer.php", "player/config.php", "player/playlist.php",
                                 "player/add_playlist.php", "player/toggle_playlist.php") if path.endswith("/" + r)), path)

    def token(self):
        auth = self.headers.get("Authorization") or ""
        return auth[len("Bearer "):] if auth.startswith("Bearer ") else None

    def sources(self, token):
        return [dict(s, isEnabled=True) for s in DATA["sources"]] + added.get(token, [])

    def do_GET(self):
        route = self.route()
        if route in REFUSALS:
            return self.answer(403, {"status": "error", "message": REFUSALS[route]})
        if route == "player/config.php":
            return self.answer(200, {"status": "success", "config": DATA["config"]})
        if route == "player/playlist.php":
            with lock:
                sources = self.sources(self.token())
            base = "http://%s:%d/" % self.server.server_address[:2]
            playlists = []
            for source in sources:
                if source["isEnabled"]:
                    try:
                        playlists += parse_m3u(*fetch_m3u(source, base), source["name"])
                    except (OSError, ValueError) as e:
                        self.log_message("source %s: %s", source["name"], e)
            return self.answer(200, {"status": "success", "epg_sources": DATA["epg_sources"], "sources": sources,
                                     "playlists": playlists})
        file = os.path.join(HERE, os.path.basename(route))
        if route.endswith(".m3u") and os.path.isfile(file):
            data = open(file, "rb").read()
            self.send_response(200)
            self.send_header("Content-Type", "audio/x-mpegurl")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            return self.wfile.write(data)
        self.answer(404, {"status": "error", "message": "Not found"})

    def do_POST(self):
        route = self.route()
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            return self.answer(400, {"status": "error", "message": "Bad JSON"})
        if route in REFUSALS:
            return self.answer(403, {"status": "error", "message": REFUSALS[route]})
        if route == "device/register.php":
            device_id = body.get("device_id")
            if not device_id:
                return self.answer(400, {"status": "error", "message": "device_id is required"})
            with lock:
                device = devices.setdefault(device_id, {"activation_code": "%06d" % random.randrange(10 ** 6),
                                                        "passcode": "%04d" % random.randrange(10 ** 4)})
            return self.answer(200, dict(status="success", message="Device registered", secret_key=None,
                                         device_status="inactive", **device))
        token = self.token()
        if route in ("player/add_playlist.php", "player/toggle_playlist.php") and not token:
            return self.answer(401, {"status": "error", "message": "Authorization required"})
        with lock:
            mine = added.setdefault(token, [])
            if route == "player/add_playlist.php":
                if not body.get("name") or not body.get("url"):
                    return self.answer(400, {"status": "error", "message": "name and url are required"})
                mine[:] = [s for s in mine if s["name"] != body["name"]]
                mine.append({"name": body["name"], "url": body["url"], "type": body.get("type") or "m3u",
                             "username": body.get("username"), "password": body.get("password"),
                             "is_global": False, "device_id": body.get("device_id"), "isEnabled": True})
                return self.answer(200, {"status": "success", "message": "Playlist added"})
            if route == "player/toggle_playlist.php":
                source = next((s for s in mine if s["name"] == body.get("name")), None)
                if source is None:
                    return self.answer(404, {"status": "error", "message": "No such source of yours"})
                source["isEnabled"] = not source["isEnabled"]
                return self.answer(200, {"status": "success", "message": "Playlist switched"})
        self.answer(404, {"status": "error", "message": "Not found"})


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Panel)
    print("stub panel on http://127.0.0.1:%d/api/" % server.server_address[1], flush=True)
    server.serve_forever()
