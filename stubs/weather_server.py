#!/usr/bin/env python3
"""Stand-in for the OpenWeatherMap API 2.5 weather service, not the real service.

Serves /data/2.5/weather and /data/2.5/forecast/daily?cnt=N on 127.0.0.1 from places.json,
answering for the place nearest the asked lat and lon, in the service's JSON shapes and units
(kelvin, Unix seconds). Usage: python3 stubs/weather_server.py [port, default 8765]
"""
import json
import os
import sys
import time
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "places.json")) as f:
    PLACES = json.load(f)["places"]


def kelvin(celsius):
    return round(celsius + 273.15, 2)


def seconds(clock):
    hours, minutes = clock.split(":")
    return int(hours) * 3600 + int(minutes) * 60


def nearest(lat, lon):
    return min(PLACES, key=lambda p: (p["lat"] - lat) ** 2 + ((p["lon"] - lon + 180) % 360 - 180) ** 2)


def current(place, now, midnight):
    c = place["now"]
    sunrise, sunset = midnight + seconds(place["sunrise"]), midnight + seconds(place["sunset"])
    if sunset < sunrise:  # the local day spans two UTC days: take the one that holds now
        if now >= sunrise:
            sunset += 86400
        else:
            sunrise -= 86400
    return {"coord": {"lat": place["lat"], "lon": place["lon"]}, "name": place["name"], "dt": now,
            "weather": [{"description": c["description"]}],
            "main": {"temp": kelvin(c["temp"]), "temp_min": kelvin(c["min"]), "temp_max": kelvin(c["max"]),
                     "humidity": c["humidity"]},
            "clouds": {"all": c["clouds"]},
            "sys": {"sunrise": sunrise, "sunset": sunset}}


def daily(place, midnight, count):
    days = place["days"][:count]
    return {"city": {"name": place["name"]}, "cnt": len(days),
            "list": [{"dt": midnight + i * 86400 + 43200,
                      "temp": {"day": kelvin(d["max"]), "min": kelvin(d["min"]), "max": kelvin(d["max"])},
                      "humidity": d["humidity"], "clouds": d["clouds"],
                      "weather": [{"description": d["description"]}]} for i, d in enumerate(days)]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        now = int(time.time())
        midnight = now - now % 86400
        try:
            place = nearest(float(query["lat"][0]), float(query["lon"][0]))
            count = int(query.get("cnt", ["7"])[0])
        except (KeyError, ValueError):
            return self.answer(400, {"cod": "400", "message": "wrong latitude, longitude or cnt"})
        if url.path == "/data/2.5/weather":
            self.answer(200, current(place, now, midnight))
        elif url.path == "/data/2.5/forecast/daily":
            self.answer(200, daily(place, midnight, count))
        else:
            self.answer(404, {"cod": "404", "message": "not found"})

    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("weather stand-in on http://127.0.0.1:%d/data/2.5/" % port, flush=True)
    HTTPServer(("127.0.0.1", port), Handler).serve_forever()
