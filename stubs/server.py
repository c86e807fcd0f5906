#!/usr/bin/env python3
"""Stand-in for the letters server that the app posts to; the real one can't be had here.

Serves the five URLs named by the app's string resources (receivedltr, ltrdtl, rcvrdtl, replyltr,
GetSearch) on 127.0.0.1, port 8765 unless one is given. Each answer is a JSON array computed
from the posted form fields and the letters in letters.json beside this file.

Run: python3 stubs/server.py [port]"""
import json, os, sys
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "letters.json")) as data:
    LETTERS = json.load(data)["letters"]

LETTER_KEYS = ("ltrid", "nuid", "ltrno", "ltrtyp", "ltrdt", "ltrsub", "sndrid", "sndrip", "snton",
               "dsphtim", "dispstat", "replydys")
SEARCH_KEYS = ("ltrid", "snton", "ltrno", "ltrdt", "ltrsub", "sndrid", "nuid", "dsphtim")


def same(a, b):
    return (a or "").lower() == (b or "").lower()


def sent_by(letter, user):
    return same(letter["sndrid"], user)


def received_by(letter, user, status="both"):
    """True when user is a receiver of the letter, with that read status unless status is both."""
    return any(same(r["rcvrid"], user) and (status not in ("read", "unread") or r["status"] == status)
               for r in letter["receivers"])


def fields(letter, keys):
    return {key: letter[key] for key in keys}


def day(text):
    """The date part of a MM/dd/yyyy [time] value."""
    return datetime.strptime(text.split()[0], "%m/%d/%Y")


def received_letters(form):
    return [fields(l, LETTER_KEYS) for l in LETTERS
            if received_by(l, form.get("user"), (form.get("status") or "both").lower())]


def user_letters(form):
    user = form.get("user")
    return [fields(l, LETTER_KEYS) for l in LETTERS if sent_by(l, user) or received_by(l, user)]


def receiver_rows(form):
    user = form.get("user")
    return [{"rcvrid": r["rcvrid"], "ltrid": l["ltrid"]} for l in LETTERS
            if sent_by(l, user) or received_by(l, user) for r in l["receivers"]]


def replies(form):
    return [dict(r, ltrid=l["ltrid"], nuid=l["nuid"]) for l in LETTERS
            if same(l["nuid"], form.get("vnuid")) for r in l["replies"]]


def search(form):
    user, kind = form.get("user"), (form.get("sndRec") or "").lower()
    status = (form.get("rdUnRd") or "both").lower()
    letters = [l for l in LETTERS if (kind != "received" and sent_by(l, user))
               or (kind != "sent" and received_by(l, user, status))]
    if form.get("nuid"):
        letters = [l for l in letters if same(l["nuid"], form["nuid"])]
    if form.get("ltrSub"):
        letters = [l for l in letters if form["ltrSub"].lower() in l["ltrsub"].lower()]
    if form.get("unit"):
        letters = [l for l in letters if same(l["unit"], form["unit"])]
    if form.get("dept"):
        letters = [l for l in letters if same(l["dept"], form["dept"])]
    for name, key, after in (("fromDate", "ltrdt", True), ("dateTo", "ltrdt", False),
                             ("dsphDtFrom", "dsphtim", True), ("dsphDtTo", "dsphtim", False)):
        if form.get(name):
            bound = day(form[name])
            letters = [l for l in letters if (day(l[key]) >= bound if after else day(l[key]) <= bound)]
    return [fields(l, SEARCH_KEYS) for l in letters]


ROUTES = {"/receivedltr": received_letters, "/ltrdtl": user_letters, "/rcvrdtl": receiver_rows,
          "/replyltr": replies, "/GetSearch": search}


class Handler(BaseHTTPRequestHandler):

    def do_POST(self):
        route = ROUTES.get(self.path)
        if route is None:
            self.send_error(404)
            return
        posted = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        form = {key: values[0] for key, values in parse_qs(posted).items()}
        body = json.dumps(route(form)).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print(f"letters stand-in on http://127.0.0.1:{port}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
